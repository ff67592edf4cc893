/*
 * Plays a one-shot splash animation. One coroutine, started when the composable enters
 * composition, drives five Animatable values on a fixed timeline, and the drawing code only reads
 * them. The logo, the two rings, the title and the full-screen fade each follow one of these
 * values, and onDone runs once the fade reaches zero.
 */
package org.seltelin.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.seltelin.app.R

/**
 * Apertura: el logo entra con un rebote, suena la campana y se dispara
 * una onda, y el título aparece deslizándose hacia su sitio antes de que
 * toda la pantalla se desvanezca.
 */
@Composable
fun OpenSplash(title: String, onDone: () -> Unit) {
    val context = LocalContext.current
    // These are remembered so they survive recomposition. The logo starts at 40% size and
    // invisible, the rings at zero progress, and the screen fully opaque.
    val logoScale = remember { Animatable(0.4f) }
    val logoAlpha = remember { Animatable(0f) }
    val ring = remember { Animatable(0f) }
    val textIn = remember { Animatable(0f) }
    val exit = remember { Animatable(1f) }

    // Keyed on Unit, so the sequence runs once each time the splash enters composition. If the
    // splash leaves composition early, the coroutine is cancelled and onDone never runs.
    LaunchedEffect(Unit) {
        launch { logoAlpha.animateTo(1f, tween(260)) }
        // A damping ratio of 0.45 is below 1, so the scale overshoots past 1 before settling.
        launch { logoScale.animateTo(1f, spring(0.45f, 200f)) }
        delay(140)
        Sound.chime(context)
        // Not awaited. It finishes at about 1240 ms, just before the fade starts at about 1300 ms
        // (140 + 220 + 420 + 520).
        launch { ring.animateTo(1f, tween(1100, easing = FastOutSlowInEasing)) }
        delay(220)
        textIn.animateTo(1f, tween(420))
        delay(520)
        exit.animateTo(0f, tween(360))
        onDone()
    }

    val accent = MaterialTheme.colorScheme.primary

    Box(
        Modifier
            .fillMaxSize()
            .graphicsLayer { alpha = exit.value }
            .background(solidBackground()),
        contentAlignment = Alignment.Center,
    ) {
        // Dos ondas escalonadas que se ensanchan y se desvanecen.
        Canvas(Modifier.size(320.dp)) {
            for (i in 0 until 2) {
                // The second ring lags by 0.18 of progress. At ring = 0.5 the first ring has p =
                // 0.5 and a radius of 0.65 of half the canvas, while the second has p = 0.32.
                val p = (ring.value - i * 0.18f).coerceIn(0f, 1f)
                if (p <= 0f) continue
                // Opacity and stroke shrink as the ring grows, so at p = 1 the ring is invisible
                // with a 1 px stroke.
                val a = 1f - p
                drawCircle(
                    color = accent.copy(alpha = a * 0.5f),
                    radius = size.minDimension / 2 * (0.30f + 0.70f * p),
                    style = Stroke(width = (3.dp.toPx() * a) + 1f),
                )
            }
        }
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                painterResource(R.drawable.ic_launcher_monochrome),
                contentDescription = null,
                modifier = Modifier
                    .size(170.dp)
                    .graphicsLayer {
                        scaleX = logoScale.value
                        scaleY = logoScale.value
                        alpha = logoAlpha.value
                    },
                tint = MaterialTheme.colorScheme.onSurface,
            )
            Spacer(Modifier.height(0.dp))
            Text(
                title,
                modifier = Modifier.graphicsLayer {
                    alpha = textIn.value
                    // The offset is in pixels: the title starts 24 px below its place and reaches
                    // it as textIn hits 1.
                    translationY = (1f - textIn.value) * 24f
                },
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.6).sp,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}
