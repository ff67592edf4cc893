package org.seltelin.app.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import org.seltelin.app.peace.PeaceEngine

internal fun readPeaceMinutes(state: MutableIntState): Int = state.intValue

/** Activa la duración elegida; con 0 la pausa queda sin hora de fin (endsAt = 0). */
private fun selectPeaceDuration(min: Int, sel: MutableIntState) {
    setPeaceMinutes(sel, min)
    // The multiplication is done in Long, so large minute counts do not overflow Int; for example,
    // 15 minutes ends now + 900,000 ms.
    PeaceEngine.endsAt = if (min == 0) 0L else System.currentTimeMillis() + min * 60_000L
}

@Composable
fun CalmBackdrop(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    val scheme = MaterialTheme.colorScheme
    val drift = rememberInfiniteTransition(label = "fondo")
        .animateFloat(0f, 1f, infiniteRepeatable(tween(28_000, easing = LinearEasing)), label = "deriva")
    // En modo calma el fondo se queda quieto en vez de seguir la deriva.
    val t = if (UiPrefs.calm) 0.2f else drift.value
    Box(modifier = modifier.background(scheme.surface), contentAlignment = Alignment.TopCenter) {
        Canvas(Modifier.matchParentSize()) {
            val w = size.width
            val h = size.height
            // t in 0..1 maps to one full turn, so sin and cos match at both ends and the wrap from
            // 1 back to 0 does not jump. Calm mode's 0.2 gives about 1.26 rad.
            val a = t * 2f * PI.toFloat()
            // Tres nubes suaves que derivan.
            val blobs = listOf(
                Triple(scheme.primaryContainer, Offset((0.2f + 0.12f * sin(a)) * w, (0.18f + 0.06f * cos(a)) * h), 0.75f * w),
                Triple(scheme.tertiaryContainer, Offset((0.85f + 0.1f * cos(a)) * w, (0.5f + 0.08f * sin(a)) * h), 0.7f * w),
                Triple(scheme.secondaryContainer, Offset((0.3f + 0.1f * cos(a + 1f)) * w, (0.9f + 0.05f * sin(a)) * h), 0.8f * w),
            )
            // Gradient and circle share a radius, so each blob fades to fully transparent at its
            // edge.
            blobs.forEach { (color, center, radius) ->
                drawCircle(
                    brush = Brush.radialGradient(listOf(color.copy(alpha = 0.75f), color.copy(alpha = 0f)), center, radius),
                    radius = radius,
                    center = center,
                )
            }
        }
        // Content is drawn after the Canvas, so it sits above the backdrop.
        content()
    }
}
