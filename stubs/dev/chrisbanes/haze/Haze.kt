// Stand-in for the Haze library (dev.chrisbanes.haze): no blur; a glass panel draws only its tint.
package dev.chrisbanes.haze

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

class HazeState

class HazeStyle(val tint: Color, val blurRadius: Dp, val noiseFactor: Float)

// The source of the blur: nothing to record without a blur.
fun Modifier.haze(state: HazeState, style: HazeStyle): Modifier = this

fun Modifier.hazeChild(state: HazeState, shape: Shape, style: HazeStyle): Modifier = background(style.tint, shape)
