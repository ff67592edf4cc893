package org.seltelin.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay

/** Globo luminoso con ondulación suave; respira y gira lento. */
@Composable
fun MeditationOrb(
    size: Int,
    label: String? = null,
    breathing: Boolean = true,
) {
    val c = MaterialTheme.colorScheme
    // One full turn takes 14 s, so ph runs from 0 to 2π.
    val rot by rememberInfiniteTransition(label = "orbe").animateFloat(
        0f, 1f,
        infiniteRepeatable(tween(14000, easing = LinearEasing)),
        label = "giro",
    )
    // Alterna inhalar/exhalar cada 5,5 s mientras respira y no está activo el modo calma;
    // el globo se expande al inhalar y se encoge al exhalar.
    var inhaling by remember { mutableStateOf(true) }
    LaunchedEffect(breathing) {
        // Calm is only checked here. Once it is on, the loop ends and stays stopped until
        // breathing changes, keeping the last phase.
        while (breathing && !UiPrefs.calm) {
            delay(5500L)
            inhaling = !inhaling
        }
    }
    // This uses the same 5.5 s as the delay, so each swell ends just as the next toggle starts.
    val expand by animateFloatAsState(
        targetValue = if (inhaling) 1f else 0.74f,
        animationSpec = tween(5500, easing = FastOutSlowInEasing),
        label = "respira",
    )
    Box(Modifier.size(size.dp), contentAlignment = Alignment.Center) {
        Canvas(Modifier.matchParentSize()) {
            // Example: a 200 px canvas gives r = 100 × 0.78 = 78 when inhaled and about 57.7 at
            // 0.74 when exhaled.
            val r = (minOf(this.size.width, this.size.height) / 2f) * 0.78f * expand
            val ph = 2f * PI.toFloat() * rot
            // halo blando exterior
            for (k in 0..2) {
                // This draws three rings at 1.12, 1.24 and 1.36 times r, fading from alpha 0.10 to
                // 0.05.
                drawCircle(
                    c.primary.copy(alpha = 0.10f - k * 0.025f),
                    radius = r * (1.12f + k * 0.12f),
                    center = center,
                )
            }
            // núcleo ondulado (contorno orgánico por función seno)
            val path = Path()
            val steps = 90
            // The range is inclusive, so there are 91 points and the last one lands on the first.
            for (i in 0..steps) {
                val a = 2f * PI.toFloat() * i / steps
                // The integer multiples 3 and 5 of a make the outline meet itself at a = 2π. The
                // wobble keeps the radius between 0.915 and 1.085 of r.
                val wob = 1f + 0.05f * sin(3 * a + ph) + 0.035f * sin(5 * a - ph * 1.3f)
                val rr = r * wob
                val x = center.x + rr * cos(a)
                val y = center.y + rr * sin(a)
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            drawPath(
                path,
                Brush.linearGradient(
                    listOf(c.primaryContainer, c.tertiaryContainer),
                    start = Offset(center.x - r, center.y - r),
                    end = Offset(center.x + r, center.y + r),
                ),
            )
            drawCircle(c.primary.copy(alpha = 0.18f), radius = r * 0.45f, center = center)
        }
        // Fase de respiración (solo cuando no se pasa etiqueta propia).
        val phase = label ?: if (breathing) (if (inhaling) "Inhala" else "Exhala") else null
        if (phase != null) {
            AnimatedContent(
                targetState = phase,
                transitionSpec = { fadeIn(tween(700)) togetherWith fadeOut(tween(500)) },
                label = "fase",
            ) { txt ->
                Text(
                    txt,
                    style = MaterialTheme.typography.headlineSmall,
                    color = c.onPrimaryContainer,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
