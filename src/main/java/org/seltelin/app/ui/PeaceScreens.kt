package org.seltelin.app.ui

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccessibilityNew
import androidx.compose.material.icons.rounded.Air
import androidx.compose.material.icons.rounded.Bedtime
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * A practice's index here is also its icon's index in PRACTICE_ICONS, so both lists must grow
 * together.
 */
private val PRACTICES = listOf(
    Practice("Respiración consciente", "Calma la mente siguiendo tu respiración.", listOf(
        "Siéntate cómodo. Si quieres, cierra los ojos.",
        "Lleva la atención a tu respiración, sin cambiarla.",
        "Nota el aire que entra… y el aire que sale.",
        "Siente cómo se mueve tu pecho o tu abdomen.",
        "Si tu mente se distrae, está bien. Vuelve con amabilidad a la respiración.",
        "Suelta los hombros. Afloja la mandíbula.",
        "Cada exhalación es una oportunidad para soltar un poco más.",
        "Sigue aquí, respirando a tu ritmo.",
        "Poco a poco, vuelve a los sonidos a tu alrededor.",
    )),
    Practice("Escaneo corporal", "Recorre tu cuerpo y suelta la tensión.", listOf(
        "Acomódate y respira profundo tres veces.",
        "Lleva la atención a tus pies. Nota su peso y su temperatura.",
        "Sube a tus piernas. Déjalas pesadas y relajadas.",
        "Siente tu abdomen subir y bajar con la respiración.",
        "Nota tu pecho y tu espalda. Suelta lo que no necesitas sostener.",
        "Relaja tus brazos, tus manos y cada dedo.",
        "Afloja el cuello y los hombros.",
        "Suaviza tu cara: frente, ojos, mandíbula.",
        "Siente tu cuerpo completo, aquí y ahora.",
        "Mueve suavemente los dedos y vuelve cuando estés listo.",
    )),
    Practice("Calma para dormir", "Exhalaciones largas para descansar.", listOf(
        "Acuéstate cómodo y deja que la cama te sostenga.",
        "Inhala por la nariz contando cuatro.",
        "Exhala despacio contando seis. Más largo que la inhalación.",
        "Con cada exhalación, tu cuerpo se hace más pesado.",
        "Si llega un pensamiento, imagina que es una nube que pasa.",
        "No tienes que hacer nada más hoy.",
        "Sigue respirando lento… cada vez más lento.",
        "Descansa.",
    )),
    Practice("Bondad amorosa", "Cultiva amabilidad hacia ti y los demás.", listOf(
        "Pon una mano en tu pecho y respira.",
        "Repite en silencio: que esté bien.",
        "Que esté en paz. Que me trate con cariño.",
        "Piensa en alguien que quieres. Deséale lo mismo: que estés bien.",
        "Piensa en alguien que no conoces bien. Que también esté en paz.",
        "Extiende ese deseo a todas las personas.",
        "Vuelve a ti: que esté bien, que esté en paz.",
    )),
)

// Íconos por práctica, en el mismo orden que PRACTICES.
private val PRACTICE_ICONS = listOf(
    Icons.Rounded.Air,
    Icons.Rounded.AccessibilityNew,
    Icons.Rounded.Bedtime,
    Icons.Rounded.Favorite,
)

/** Orbe que se expande y contrae para guiar la respiración (inhala/exhala). */
@Composable
fun BreathingOrb(size: Int, period: Int = 10000, label: String? = null) {
    val transition = rememberInfiniteTransition(label = "orbe")
    // Each tween runs period / 2, and Reverse plays it back, so one full inhale plus exhale lasts
    // period ms. With the default 10000 that is 5000 ms growing and 5000 ms shrinking. Integer
    // division drops 1 ms when period is odd.
    val scale by transition.animateFloat(
        initialValue = 0.72f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = period / 2),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "escala",
    )
    val scheme = MaterialTheme.colorScheme
    Box(
        modifier = Modifier.size(size.dp),
        contentAlignment = Alignment.Center,
    ) {
            // Scale comes before clip so the circular clip shrinks with the halo. Scale only
            // affects drawing, so the orb's layout size stays at size.dp while it pulses. The
            // gradient fades from alpha 0.35 at the centre to 0.05 at the edge.
            Box(
                modifier = Modifier
                    .size(size.dp)
                        .scale(scale)
                        .clip(CircleShape)
                        .background(
                        Brush.radialGradient(
                                colors = listOf(
                                    scheme.primary.copy(alpha = 0.35f),
                                    scheme.primary.copy(alpha = 0.05f),
                            ),
                        ),
                    ),
        )
        // The core is 62% of the orb and follows a damped copy of the halo's scale. It runs from
        // 0.72 * 0.95 + 0.05 = 0.734 up to 1.0, so it pulses a little less than the halo. For size
        // 200 it moves between about 91 and 124 dp.
        Box(
            modifier = Modifier
                        .size((size * 0.62f).dp)
                        .scale(scale * 0.95f + 0.05f)
                        .clip(CircleShape)
                        .background(
                        Brush.radialGradient(
                                colors = listOf(scheme.primaryContainer, scheme.tertiaryContainer),
                            ),
                    ),
            )
        // The label is drawn last so it sits above both circles. It gets no scale modifier, so the
        // text stays still while the orb moves.
        if (label != null) {
            Text(
                text = label,
                style = MaterialTheme.typography.titleMedium,
                color = scheme.onPrimaryContainer,
                textAlign = TextAlign.Center,
            )
        }
    }
}

// ── Paz real ─────────────────────────────────────────────────────────────────

private data class Practice(val title: String, val subtitle: String, val lines: List<String>)
