/*
 * Builds the Compose screens for the app's calm area: a sound-mixing screen, a timed guided
 * meditation, and the animated orbs and drifting backdrop they share. The mixer reads and writes
 * PeaceEngine directly, so every switch or slider change goes straight to the engine and the
 * screen recomposes from its levels and playing flag. The meditation screen keeps its session in
 * separate state holders (running, paused, done, elapsed, breaths, step) that are handed to small
 * top-level helpers. startMeditation resets them and starts the bell and sound, a per-second
 * effect advances elapsed and derives the breath count and guide step from it, and a second effect
 * ends the session once elapsed reaches the chosen duration. Voice guidance speaks each step as it
 * appears, its on/off flag is stored in shared preferences, and the screen is kept awake only
 * while a session runs.
 */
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
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.SelfImprovement
import androidx.compose.material.icons.rounded.Spa
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import kotlin.ranges.coerceAtLeast
import org.seltelin.app.peace.Ambient
import org.seltelin.app.peace.PeaceEngine
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Path
import kotlinx.coroutines.delay
import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.icons.automirrored.rounded.VolumeOff
import androidx.compose.material.icons.automirrored.rounded.VolumeUp
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.RecordVoiceOver
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.text.font.FontWeight
import android.content.SharedPreferences
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import org.seltelin.app.peace.Voice
import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView

/**
 * The four guided practices, each with a title, a one-line description and ordered steps.
 * MeditateScreen shows one step per 14 s of elapsed time and holds on the last step once it is
 * reached, so a longer list only changes how long each prompt stays before the final one. The
 * position in this list is the saved practiceIndex and must line up with PRACTICE_ICONS.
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
    // The transition is remembered across recompositions, so the pulse keeps running instead of
    // restarting each time the orb recomposes.
    val transition = rememberInfiniteTransition(label = "orbe")
    // Goes from 0.72 to 1 in period / 2 ms and then reverses, so one full inhale plus exhale takes
    // period ms; with the default 10000 that is 5 s growing and 5 s shrinking.
    val scale = transition.animateFloat(
        initialValue = 0.72f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = period / 2),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "escala",
    )
    // The gradients use theme colors, so the orb follows light and dark schemes without extra
    // code.
    val scheme = MaterialTheme.colorScheme
    Box(
        modifier = Modifier.size(size.dp),
        contentAlignment = Alignment.Center,
    ) {
            // The outer halo has the full size and is scaled by the raw pulse, fading radially
            // from 0.35 to 0.05 alpha of the primary color.
            Box(
                modifier = Modifier
                    .size(size.dp)
                        .scale(breathingOrbValue(scale))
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
        // The inner core is 62% of the orb size (124 dp for a size of 200) and uses a flattened
        // pulse, s * 0.95 + 0.05, so at the low point 0.72 it scales to 0.734 instead of 0.72
        // while it still reaches 1 at the top.
        Box(
            modifier = Modifier
                        .size((size * 0.62f).dp)
                        .scale(breathingOrbValue(scale) * 0.95f + 0.05f)
                        .clip(CircleShape)
                        .background(
                        Brush.radialGradient(
                                colors = listOf(scheme.primaryContainer, scheme.tertiaryContainer),
                            ),
                    ),
            )
        // The label sits on top of both circles and is left out entirely when null.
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

private data class Practice(val title: String, val about: String, val steps: List<String>)

/**
 * FlowRow needs the ExperimentalLayoutApi opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PeaceScreen(onBack: () -> Unit, onMeditate: () -> Unit, onBreathing: () -> Unit) {
    /**
     * The context is captured once here and passed into every PeaceEngine call made from the click
     * handlers below.
     */
    val ctx = LocalContext.current
    PeaceEngine.version // leer state interno → recomposición al cambiar el motor
    /**
     * onSurface is read once so the header icons and texts share one color over the backdrop.
     */
    val onSurface = MaterialTheme.colorScheme.onSurface
    /**
     * CalmBackdrop paints the animated background and places this column on top of it.
     */
    CalmBackdrop(Modifier.fillMaxSize()) {
    // Content is limited to 1040 dp on wide layouts and 720 dp otherwise, and the whole column
    // scrolls vertically.
    Column(
        Modifier.widthIn(max = if (useRail()) 1040.dp else  720.dp).fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The header row has back, the title taking the remaining width, and a stop button that
        // only exists while the engine reports it is playing.
        Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Volver", tint = onSurface) }
            Text("Zona de paz", color = onSurface, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.weight(1f))
            // Stopping goes through PeaceEngine.stopAll, which is handed the context like every
            // other engine call on this screen.
            if (PeaceEngine.playing) OutlinedButton(onClick = { PeaceEngine.stopAll(ctx) }) {
                Icon(Icons.Rounded.Stop, null, Modifier.size(18.dp), tint = onSurface)
                Text(" Detener", color = onSurface)
            }
        }

        // The orb breathes only while sound is playing; when nothing plays it shows the prompt
        // label instead of the Inhala/Exhala text.
        Box(enterUp(Modifier.fillMaxWidth()), contentAlignment = Alignment.Center) {
            MeditationOrb(200, if (PeaceEngine.playing) null else "Elige un sonido", PeaceEngine.playing)
        }
        Text(
            "Mezcla sonidos para relajarte, concentrarte o dormir. Siguen sonando con la pantalla apagada.",
            color = onSurface.copy(alpha = 0.85f),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )

        // One card per Ambient entry; the index staggers the entry animation by 60 ms per card (0,
        // 60, 120 ms and so on).
        Ambient.entries.forEachIndexed { i, a ->
            val level = PeaceEngine.level(a)
            // A level above zero counts as active, which tints the card and, below, shows the
            // slider.
            val activeTint = if (level > 0f) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerLow
            // animateContentSize smooths the height change when the slider appears or disappears.
            Column(
                enterUp(Modifier, i * 60).fillMaxWidth().clip(RoundedCornerShape(22.dp))
                    .background(activeTint).padding(horizontal = 16.dp, vertical = 10.dp).animateContentSize(),
            ) {
                // Emoji, label and switch sit in one row, with the label taking the free width.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(a.emoji, fontSize = 24.sp)
                    Text(a.label, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f).padding(start = 12.dp))
                    // Turning the switch on starts the sound at level 0.6; turning it off sets 0,
                    // which hides the slider.
                    Switch(
                        checked = level > 0f,
                        onCheckedChange = { on -> PeaceEngine.set(ctx, a, if (on) 0.6f else 0f) },
                    )
                }
                // The slider never goes below 0.02, so dragging it all the way left keeps the
                // sound on and the slider visible; only the switch can turn a sound off.
                if (level > 0f) Slider(value = level, onValueChange = { PeaceEngine.set(ctx, a, it.coerceAtLeast(0.02f)) }, valueRange = 0f..1f)
            }
        }

        // Apagado automático
        SectionTitle("Apagar después de")
        // The selected auto-off duration in minutes, with 0 meaning no limit; it is a plain
        // remember, so it is not kept across configuration changes.
        val timerMin = remember { mutableIntStateOf(0) }
        // FlowRow wraps the chips to new lines instead of clipping them on narrow screens.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each pair is a minute value and its chip text; the chip whose value equals the
            // stored minutes is shown as selected.
            listOf(0 to "Sin límite", 15 to "15 min", 30 to "30 min", 60 to "1 hora").forEach { (m, label) ->
                FilterChip(
                    selected = readPeaceMinutes(timerMin) == m,
                    onClick = { selectPeaceDuration(m, timerMin) },
                    label = { Text(label) },
                )
            }
        }

        // Shortcuts to the guided meditation and one-minute breathing, each taking half of the
        // row.
        SectionTitle("También")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // The callback given by the caller handles navigation; this screen only forwards the
            // click.
            Quick(Modifier.weight(1f), Icons.Rounded.SelfImprovement, "Meditación guiada", onMeditate)
            Quick(Modifier.weight(1f), Icons.Rounded.Spa, "Respirar 1 minuto", onBreathing)
        }
        // Extra space at the end so the last row is not pressed against the bottom edge when
        // scrolled.
        Spacer(Modifier.height(24.dp))
    }
    }
}

/**
 * Reads the selected minutes from the holder; reading it inside composition makes the chips
 * recompose when it changes.
 */
internal fun readPeaceMinutes(state: MutableIntState): Int = state.intValue
/**
 * Writes the selected minutes; callers pass 0 for no limit.
 */
internal fun setPeaceMinutes(state: MutableIntState, min: Int) { state.intValue = min }

/** Activa la duración elegida; con 0 la pausa queda sin hora de fin (endsAt = 0). */
private fun selectPeaceDuration(min: Int, sel: MutableIntState) {
    setPeaceMinutes(sel, min)
    // The minutes are multiplied as Long, so the product cannot overflow Int; choosing 15 sets
    // endsAt to now plus 900000 ms, and choosing 0 stores 0.
    PeaceEngine.endsAt = if (min == 0) 0L else System.currentTimeMillis() + min * 60_000L
}

/**
 * Draws three large, soft, slowly moving color blobs behind the given content. The drift value
 * loops from 0 to 1 every 28 s at constant speed, and since it becomes an angle of t * 2π inside
 * sin and cos, t = 0 and t = 1 give the same positions, so the jump on restart is not visible.
 */
@Composable
fun CalmBackdrop(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    // The blobs use theme container colors over the surface color, so they follow the active
    // scheme.
    val scheme = MaterialTheme.colorScheme
    val drift = rememberInfiniteTransition(label = "fondo")
        .animateFloat(0f, 1f, infiniteRepeatable(tween(28_000, easing = LinearEasing)), label = "deriva")
    // En modo calma el fondo se queda quieto en vez de seguir la deriva.
    val t = if (UiPrefs.calm) 0.2f else calmBackdropValue(drift)
    // The solid surface fill is drawn first and the Canvas paints the blobs on top of it.
    Box(modifier = modifier.background(scheme.surface), contentAlignment = Alignment.TopCenter) {
        // matchParentSize makes the canvas take the size of the Box as set by the content, instead
        // of adding its own size.
        Canvas(Modifier.matchParentSize()) {
            val w = size.width
            val h = size.height
            // Converts the drift fraction to an angle in radians; with the fixed calm value 0.2
            // that is about 1.26 rad.
            val a = t * 2f * PI.toFloat()
            // Tres nubes suaves que derivan.
            val blobs = listOf(
                Triple(scheme.primaryContainer, Offset((0.2f + 0.12f * sin(a)) * w, (0.18f + 0.06f * cos(a)) * h), 0.75f * w),
                Triple(scheme.tertiaryContainer, Offset((0.85f + 0.1f * cos(a)) * w, (0.5f + 0.08f * sin(a)) * h), 0.7f * w),
                Triple(scheme.secondaryContainer, Offset((0.3f + 0.1f * cos(a + 1f)) * w, (0.9f + 0.05f * sin(a)) * h), 0.8f * w),
            )
            // Each blob is a circle filled with a radial gradient from 0.75 alpha at its center to
            // fully clear at its rim. At t = 0 the first blob is centered at (0.2w, 0.24h) with a
            // radius of 0.75w, so parts of it go past the edges and are cut off.
            blobs.forEach { (color, center, radius) ->
                drawCircle(
                    brush = Brush.radialGradient(listOf(color.copy(alpha = 0.75f), color.copy(alpha = 0f)), center, radius),
                    radius = radius,
                    center = center,
                )
            }
        }
        // The content is emitted after the Canvas, so it draws above the blobs.
        content()
    }
}

/** Globo luminoso con ondulación suave; respira y gira lento. */
@Composable
fun MeditationOrb(
    size: Int,
    label: String? = null,
    breathing: Boolean = true,
) {
    // Theme colors are captured once and used inside the drawing block below.
    val c = MaterialTheme.colorScheme
    // rot goes from 0 to 1 every 14 s at constant speed and drives the phase of the outline
    // wobble.
    val rot by rememberInfiniteTransition(label = "orbe").animateFloat(
        0f, 1f,
        infiniteRepeatable(tween(14000, easing = LinearEasing)),
        label = "giro",
    )
    // Alterna inhalar/exhalar cada 5,5 s mientras respira y no está activo el modo calma;
    // el globo se expande al inhalar y se encoge al exhalar.
    var inhaling by remember { mutableStateOf(true) }
    // The effect restarts only when breathing changes; setting breathing to false cancels the loop
    // and inhaling keeps the last value it had.
    LaunchedEffect(breathing) {
        while (breathing && !UiPrefs.calm) {
            // Waiting 5.5 s before each flip matches the 5500 ms tween below, so each swell or
            // shrink just finishes when the next one starts, and one full breath takes 11 s.
            delay(5500L)
            inhaling = !inhaling
        }
    }
    // Moves smoothly between 1 while inhaling and 0.74 while exhaling; the same value scales the
    // core radius and the halo alpha.
    val expand = animateFloatAsState(
        targetValue = if (inhaling) 1f else 0.74f,
        animationSpec = tween(5500, easing = FastOutSlowInEasing),
        label = "respira",
    )
    // The orb size is given in dp; the canvas below works in pixels from the Box it fills.
    Box(Modifier.size(size.dp), contentAlignment = Alignment.Center) {
        Canvas(Modifier.matchParentSize()) {
            // The base radius is 78% of half the shorter side; for a 200 dp square fully inhaled
            // that is 78 dp, and at 0.74 it drops to about 57.7 dp.
            val r = (minOf(this.size.width, this.size.height) / 2f) * 0.78f * meditationOrbScale(expand)
            // The phase is the rotation fraction as an angle, shifting the wobble around the
            // outline over time.
            val ph = 2f * PI.toFloat() * rot
            // halo blando exterior
            for (k in 0..2) {
                // This draws three rings at 1.12, 1.24 and 1.36 times r, fading from alpha 0.10 to
                // 0.05 when fully inhaled and dimming with the exhale (× 0.74).
                drawCircle(
                    c.primary.copy(alpha = (0.10f - k * 0.025f) * meditationOrbAlpha(expand)),
                    radius = r * (1.12f + k * 0.12f),
                    center = center,
                )
            }
            // núcleo ondulado (contorno orgánico por función seno)
            val path = Path()
            // The outline uses 90 segments; the point at i = steps has the same angle as i = 0, so
            // the shape ends where it started.
            val steps = 90
            for (i in 0..steps) {
                // The angle of point i; with 90 steps each point is 4 degrees from the last.
                val a = 2f * PI.toFloat() * i / steps
                // Two sine waves with 3 and 5 lobes move in opposite directions, so the radius
                // factor stays between 0.915 and 1.085 around the circle.
                val wob = 1f + 0.05f * sin(3 * a + ph) + 0.035f * sin(5 * a - ph * 1.3f)
                val rr = r * wob
                val x = center.x + rr * cos(a)
                val y = center.y + rr * sin(a)
                // The first point starts the path and each later point adds a straight segment to
                // it.
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            // Closing the path makes it a filled shape for drawPath.
            path.close()
            // The gradient runs along the diagonal of the square around the core, from the
            // top-left to the bottom-right.
            drawPath(
                path,
                Brush.linearGradient(
                    listOf(c.primaryContainer, c.tertiaryContainer),
                    start = Offset(center.x - r, center.y - r),
                    end = Offset(center.x + r, center.y + r),
                ),
            )
            // A faint disc of 45% of the radius marks the center over the gradient.
            drawCircle(c.primary.copy(alpha = 0.18f), radius = r * 0.45f, center = center)
        }
        // Fase de respiración (solo cuando no se pasa etiqueta propia).
        val phase = label ?: if (breathing) (if (inhaling) "Inhala" else "Exhala") else null
        if (phase != null) {
            // A change of phase fades the new text in over 700 ms while the old one fades out over
            // 500 ms.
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

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MeditateScreen(onBack: () -> Unit) {
    // Estado que sobrevive a rotaciones
    var practiceIndex by rememberSaveable { mutableIntStateOf(0) }
    // Session length in minutes, 5 by default, chosen from the duration buttons; it is restored
    // after rotation like the practice index.
    val minutesState = rememberSaveable { mutableIntStateOf(5) }
    // The chosen background sound, or null for silence; it is read again when the session starts
    // and when it stops.
    val ambientState = remember { mutableStateOf<Ambient?>(null) }
    // True from start until the session is stopped or finishes; it picks the layout and keys the
    // clock, voice and keep-screen-on effects.
    val runningState = remember { mutableStateOf(false) }
    // Paused only has meaning while running; both start and stop reset it to false.
    val pausedState = remember { mutableStateOf(false) }
    // Set when a session reaches its full length, switching the view to the finished state with
    // the "Otra vez" and finish buttons.
    val doneState = remember { mutableStateOf(false) }
    // Milliseconds counted by the session clock; the breath count, guide step, progress bar and
    // remaining time are all derived from it.
    val elapsedState = remember { mutableLongStateOf(0L) }
    // Respiraciones completas de la sesión (una cada 11 s, el ritmo del orbe)
    val breaths = remember { mutableIntStateOf(0) }
    // Paso de la guía en pantalla: uno por cada intervalo de 14 s
    val stepState = remember { mutableIntStateOf(0) }
    // Delegated reads of the same holders that are passed to the helpers, so both refer to one
    // state.
    val selectedAmbient by ambientState
    val running by runningState
    var elapsed by elapsedState
    // The context is needed for preferences, the bell, the voice engine and the ambient sound.
    val context = LocalContext.current

    // Preferencia de la voz guía
    val prefs = remember {
        // The settings file is opened once per entry into the screen and kept by remember.
        context.getSharedPreferences("seltelin_settings", Context.MODE_PRIVATE)
    }
    // The voice flag starts from the stored "voice_guidance" value and is on when it was never
    // stored.
    val voiceOn = remember { mutableStateOf(prefs.getBoolean("voice_guidance", true)) }

    // Detiene la sesión y el sonido de fondo
    fun stop() {
        // Stopping keeps elapsed, breaths and step as they are; only start resets them.
        stopMeditation(runningState, pausedState, ambientState, context)
    }

    // Empieza la sesión desde cero con el sonido elegido
    fun start() {
        // elapsed must be reset here. Otherwise a leftover value at or above totalMillis would
        // make the finish effect end the new session at once. With no sound chosen (null) the
        // session runs in silence and the engine is not touched.
        startMeditation(context, elapsedState, doneState, pausedState, runningState, ambientState)
        // Breath count and step are reset after the shared start helper, so the new session starts
        // from the first prompt with zero breaths.
        onBreathCountChanged(0, breaths)
        setPeaceStep(stepState, 0)
    }

    // practiceIndex is only set from the list positions, so this lookup stays inside the list.
    val practice = PRACTICES[practiceIndex]
    // For example 10 minutes gives 600000 ms.
    val totalMillis = getDuration(minutesState) * 60_000L
    // The guide step is read once per composition and used for both the text and the voice effect.
    val stepIndex = getInterval(stepState)
    val scheme = MaterialTheme.colorScheme

    // Reloj de la sesión: avanza mientras la práctica corre y no está pausada
    LaunchedEffect(running, getPaused(pausedState)) {
        // Each tick adds 1000 ms and recomputes breaths and step; at 30000 ms that gives 2 breaths
        // and step 2. Pausing changes a key and cancels this loop mid-delay, so the part-second
        // already waited is not counted.
        while (running && !getPaused(pausedState)) {
            delay(1000)
            elapsed += 1000L
            onBreathCountChanged((elapsed / 11_000L).toInt(), breaths)
            // The step is clamped to the last index, so a 7-step practice stays on its last prompt
            // from 84 s until the end.
            onStepChanged((elapsed / 14_000L).toInt().coerceIn(0, practice.steps.lastIndex), stepState)
        }
    }

    // La práctica termina sola al cumplir la duración
    LaunchedEffect(running, getPaused(pausedState), elapsed) {
        // Keyed on elapsed, this check runs after every tick; a 5-minute session ends on the tick
        // that makes elapsed reach 300000.
        if (running && !getPaused(pausedState) && elapsed >= totalMillis) {
            // stop() sets running to false, which also ends the clock loop and lets the screen
            // turn off again.
            stop()
            setDone(doneState, true)
            // The closing bell rings after the sound is stopped and the done state is set.
            Sound.bell(context, true)
        }
    }

    // Voz guía: lee cada indicación cuando aparece
    LaunchedEffect(running, stepIndex) {
        // Runs on start and at each step change; the step text is spoken only if voice guidance is
        // on at that moment.
        if (running && isVoiceEnabled(voiceOn)) Voice.say(practice.steps[stepIndex])
    }

    // La pantalla no se apaga mientras la práctica corre
    val view = LocalView.current
    // Keyed on running, so each change first clears the flag through the previous onDispose and
    // then sets it to the new value.
    DisposableEffect(running) { keepScreenOnEffect(view, runningState) }

    // El motor de voz se prepara al entrar y se calla al salir
    DisposableEffect(Unit) {
        // Preparing on entry gives the engine time to be ready before the first prompt is spoken.
        Voice.prepare(context)
        // Whatever this returns becomes the cleanup that runs when the screen leaves composition.
        VoiceStopOnDispose()
    }

    // The same animated backdrop as the mixer, with the session content on top.
    CalmBackdrop {
        // Both nav and status bar insets are padded here, because the finish buttons can sit near
        // the bottom.
        Column(
            Modifier
                .widthIn(max = if (useRail()) 1040.dp else 720.dp)
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The header row has a back button that stops the session first, the title, and a
            // voice on/off toggle.
            Row(
                Modifier.padding(top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Salir con la flecha: la práctica se apaga antes de cerrar la pantalla
                IconButton(
                    onClick = { onStopAndBack(onBack, runningState, pausedState, ambientState, context) },
                    content = ComposableSingletonsPeaceScreensKt.backIcon,
                )
                // The title takes the free width, pushing the voice toggle to the end.
                Text(
                    "Meditación",
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier.weight(1f),
                )
                // Interruptor de la voz guía
                IconButton(onClick = { onVoiceToggled(prefs, voiceOn) }) {
                    // The icon and its description change with the flag, so screen readers
                    // announce the action the tap will do.
                    Icon(
                        if (isVoiceEnabled(voiceOn)) Icons.AutoMirrored.Rounded.VolumeUp
                        else Icons.AutoMirrored.Rounded.VolumeOff,
                        contentDescription = if (isVoiceEnabled(voiceOn)) "Apagar voz" else "Encender voz",
                    )
                }
            }
            // Three layouts: a side-by-side view when a session is running or done on a wide
            // layout, the selector when idle, and otherwise a stacked compact session view.
            if ((running || getDone(doneState)) && useRail()) {
                // Vista amplia: orbe a la izquierda, guía y controles a la derecha
                Row(
                    Modifier.fillMaxWidth().padding(top = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(28.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        // The finished orb shows "Listo"; the orb breathes only while the session
                        // runs and is not paused.
                        MeditationOrb(300, if (getDone(doneState)) "Listo" else null, running && !getPaused(pausedState))
                    }
                    Column(
                        Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        // The practice title above the guide text shows which practice is running.
                        Text(
                            practice.title,
                            color = scheme.primary,
                            style = MaterialTheme.typography.labelLarge,
                        )
                        // When finished, the guide area shows a closing message instead of the
                        // current step; each change fades and slides in from 1/6 of its height.
                        AnimatedContent(
                            targetState = if (getDone(doneState)) "Bien hecho. Tómate un momento antes de seguir con tu día."
                                else practice.steps[stepIndex],
                            transitionSpec = {
                                (fadeIn(tween(900)) + slideInVertically { it / 6 })
                                    .togetherWith(fadeOut(tween(500)))
                            },
                            label = "guía",
                            content = ComposableSingletonsPeaceScreensKt.wideGuideText,
                        )
                        // Progress is elapsed divided by total, clamped to 0..1.
                        LinearProgressIndicator(
                            progress = { meditationProgress(totalMillis, elapsedState) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(8.dp)
                                .clip(CircleShape),
                        )
                        // Tiempo que queda de la práctica
                        val remainingSec = ((totalMillis - elapsed).coerceAtLeast(0L) / 1000).toInt()
                        // Shows remaining minutes and zero-padded seconds plus the breath count;
                        // with 300000 ms total and 61000 ms elapsed that is 239 s, shown as
                        // "3:59".
                        Text(
                            "%d:%02d · %d respiraciones"
                                .format(remainingSec / 60, remainingSec % 60, breaths.intValue),
                            color = scheme.onSurfaceVariant,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        // Buttons change with the state: repeat or finish after a session ends,
                        // pause or stop while it runs.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // "Otra vez" clears done and elapsed but leaves running false, so it
                            // goes back to the selector instead of starting right away.
                            if (getDone(doneState)) {
                                Button(
                                    onClick = { setDone(doneState, false); elapsed = 0L },
                                ) {
                                    // The repeat button only resets state; start() is what begins
                                    // the new session.
                                    Text("Otra vez")
                                }
                                // The finish button leaves the screen through the given callback.
                                OutlinedButton(
                                    onClick = onBack,
                                    content = ComposableSingletonsPeaceScreensKt.wideFinishButtonText,
                                )
                            } else {
                                // Toggling paused changes a key of the clock effect, which cancels
                                // or restarts the one-second loop.
                                FilledTonalButton(
                                    onClick = { setPaused(pausedState, !getPaused(pausedState)) },
                                    modifier = Modifier.height(52.dp),
                                ) {
                                    // The icon shows the action a tap will do: play while paused,
                                    // pause while running.
                                    Icon(
                                        if (getPaused(pausedState)) Icons.Rounded.PlayArrow else Icons.Rounded.Pause,
                                        contentDescription = null,
                                    )
                                    // The leading spaces keep the label apart from the icon inside
                                    // the button.
                                    Text(if (getPaused(pausedState)) "  Seguir" else "  Pausa")
                                }
                                // Stopping before the end leaves done false, so the view goes back
                                // to the selector.
                                OutlinedButton(
                                    onClick = { stop() },
                                    modifier = Modifier.height(52.dp),
                                    content = ComposableSingletonsPeaceScreensKt.wideStopButtonContent,
                                )
                            }
                        }
                    }
                }
            } else if (!running && !getDone(doneState)) {
                // Selector de práctica, duración y sonido
                Box(
                    Modifier.fillMaxWidth().enterUp(),
                    contentAlignment = Alignment.Center,
                ) {
                    // In the selector the orb breathes with the default arguments and shows
                    // Inhala/Exhala.
                    MeditationOrb(190)
                }
                TwoToneTitle("Un momento", "para ti.", 30, Modifier.enterUp(80))
                // The intro text is shown only in the selector view.
                Text(
                    "Elige una práctica. Una voz tranquila te guía y puedes sumar un sonido de fondo.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = scheme.onSurfaceVariant,
                )
                // One selectable card per practice; tapping it sets the saved practiceIndex, which
                // changes the practice used when the session starts.
                PRACTICES.forEachIndexed { index, practice ->
                    val selected = index == practiceIndex
                    // The card color fades between the selected and normal container colors
                    // instead of jumping.
                    val containerColor =
                        animateColorAsState(
                            if (selected) scheme.primaryContainer
                            else scheme.surfaceContainerLow,
                            label = "práctica",
                        )
                    // Entry animations are staggered by 60 ms per card, following the card index.
                    Row(
                        Modifier
                            .enterUp(index * 60)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(24.dp))
                            .background(Color(colorValue(containerColor).toULong()))
                            .clickable { practiceIndex = index }
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A round icon badge that takes the primary color when the card is
                        // selected.
                        Box(
                            Modifier
                                .size(44.dp)
                                .clip(CircleShape)
                                .background(
                                    if (selected) scheme.primary
                                    else scheme.secondaryContainer,
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Icons are matched by position, with a fallback icon for any practice
                            // past the end of PRACTICE_ICONS.
                            Icon(
                                PRACTICE_ICONS.getOrElse(index) { Icons.Rounded.SelfImprovement },
                                contentDescription = null,
                                tint = if (selected) scheme.onPrimary
                                else scheme.onSecondaryContainer,
                            )
                        }
                        // Title and description take the width left after the badge.
                        Column(Modifier.weight(1f)) {
                            Text(
                                practice.title,
                                style = MaterialTheme.typography.titleMedium,
                                color = if (selected) scheme.onPrimaryContainer else scheme.onSurface,
                            )
                            // The description is shown at 85% alpha in both states, so it reads as
                            // secondary to the title.
                            Text(
                                practice.about,
                                style = MaterialTheme.typography.bodyMedium,
                                color = if (selected) scheme.onPrimaryContainer.copy(alpha = 0.85f)
                                else scheme.onSurfaceVariant.copy(alpha = 0.85f),
                            )
                        }
                    }
                }
                // The duration picker writes straight into minutesState, which sets totalMillis on
                // the next composition.
                SectionHead("Duración")
                // The allowed session lengths in minutes; each one is a segment in one
                // single-choice row.
                val durations = listOf(3, 5, 10, 15, 20)
                // itemShape uses the index and count to round only the outer ends of the first and
                // last segments.
                SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                    durations.forEachIndexed { index, value ->
                        SegmentedButton(
                            selected = getDuration(minutesState) == value,
                            onClick = { minutesState.intValue = value },
                            shape = SegmentedButtonDefaults.itemShape(index, durations.size),
                        ) { Text("$value") }
                    }
                }
                // A single caption for all segments, so each segment only shows its number.
                Text("minutos", style = MaterialTheme.typography.labelMedium, color = scheme.onSurfaceVariant)
                // A card with the voice guidance switch; it changes the same stored flag as the
                // header toggle.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(24.dp))
                        .background(scheme.surfaceContainerLow)
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The card icon is decorative, with no content description.
                    Icon(Icons.Rounded.RecordVoiceOver, null, tint = scheme.primary)
                    Column(Modifier.weight(1f).padding(horizontal = 14.dp)) {
                        Text("Voz que te guía", style = MaterialTheme.typography.titleMedium)
                        // The hint text tells the user that the phone's Spanish voice is used.
                        Text(
                            "Lee cada indicación en voz baja. Usa la voz en español de tu teléfono.",
                            style = MaterialTheme.typography.bodySmall,
                            color = scheme.onSurfaceVariant,
                        )
                    }
                    // Switching on also makes the voice say a greeting right away, as a sample.
                    Switch(
                        checked = isVoiceEnabled(voiceOn),
                        onCheckedChange = { onVoiceSwitched(prefs, voiceOn, it) },
                    )
                }
                // The background sound picker; the choice is only stored here and starts playing
                // when the session starts.
                SectionHead("Sonido de", "fondo.")
                // FlowRow: los chips no se cortan ni hacen scroll horizontal
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // The silence chip stands for a null choice, so no engine call is made at
                    // start or stop.
                    FilterChip(
                        selected = selectedAmbient == null,
                        onClick = { onAmbientSelected(null, ambientState) },
                        label = ComposableSingletonsPeaceScreensKt.silenceChipLabel,
                    )
                    // Every ambient sound except Brown is offered as a background here.
                    Ambient.entries.filter { it != Ambient.Brown }.forEach { ambient ->
                        FilterChip(
                            selected = selectedAmbient == ambient,
                            onClick = { onAmbientSelected(ambient, ambientState) },
                            label = { Text("${ambient.emoji} ${ambient.label}") },
                        )
                    }
                }
                // Starting switches running to true, which changes the layout to the session view
                // in the same frame.
                Button(
                    onClick = { start() },
                    modifier = Modifier.fillMaxWidth().height(58.dp),
                ) {
                    Icon(Icons.Rounded.PlayArrow, null)
                    // The button label repeats the chosen length, for example "Empezar · 5 min".
                    Text("  Empezar · ${getDuration(minutesState)} min", fontSize = 16.sp)
                }
                // The note describes the bells rung by startMeditation and by the finish effect.
                Text(
                    "Una campana suave marca el inicio y el final.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = scheme.onSurfaceVariant,
                )
            } else {
                // Vista compacta de la sesión en curso
                Spacer(Modifier.height(8.dp))
                // The compact view uses a 270 dp orb with the same label and breathing rules as
                // the wide view.
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    MeditationOrb(270, if (getDone(doneState)) "Listo" else null, running && !getPaused(pausedState))
                }
                // The title is centered because this view stacks everything in one column.
                Text(
                    practice.title,
                    modifier = Modifier.fillMaxWidth(),
                    color = scheme.primary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelLarge,
                )
                // The same guide text rules as the wide view: the closing message when done,
                // otherwise the current step.
                AnimatedContent(
                    targetState = if (getDone(doneState)) "Bien hecho. Tómate un momento antes de seguir con tu día."
                        else practice.steps[stepIndex],
                    transitionSpec = {
                        (fadeIn(tween(900)) + slideInVertically { it / 6 })
                            .togetherWith(fadeOut(tween(500)))
                    },
                    label = "guía",
                    content = ComposableSingletonsPeaceScreensKt.compactGuideText,
                )
                // Uses breathProgress, which computes the same elapsed / total ratio as the wide
                // view's meditationProgress.
                LinearProgressIndicator(
                    progress = { breathProgress(totalMillis, elapsedState) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .clip(CircleShape),
                )
                // Tiempo que queda de la práctica
                val remainingSec = ((totalMillis - elapsed).coerceAtLeast(0L) / 1000).toInt()
                // Centered version of the remaining time and breath count line.
                Text(
                    "%d:%02d · %d respiraciones"
                        .format(remainingSec / 60, remainingSec % 60, breaths.intValue),
                    modifier = Modifier.fillMaxWidth(),
                    color = scheme.onSurfaceVariant,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
                // Controles de la sesión: pausar/reanudar y terminar, o repetir al acabar
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                ) {
                    // Same button logic as the wide view; "Otra vez" goes back to the selector.
                    if (getDone(doneState)) {
                        Button(
                            onClick = { setDone(doneState, false); elapsed = 0L },
                        ) {
                            // The repeat button only clears state; start() begins the new session.
                            Text("Otra vez")
                        }
                        // The finish button leaves through the given callback.
                        OutlinedButton(
                            onClick = onBack,
                            content = ComposableSingletonsPeaceScreensKt.compactFinishButtonText,
                        )
                    } else {
                        // Pause and resume flip one flag, which restarts or cancels the clock
                        // loop.
                        FilledTonalButton(
                            onClick = { setPaused(pausedState, !getPaused(pausedState)) },
                            modifier = Modifier.height(52.dp),
                        ) {
                            // The play icon shows while paused and the pause icon while running.
                            Icon(
                                if (getPaused(pausedState)) Icons.Rounded.PlayArrow else Icons.Rounded.Pause,
                                contentDescription = null,
                            )
                            // Button text follows the same paused flag as the icon.
                            Text(if (getPaused(pausedState)) "  Seguir" else "  Pausa")
                        }
                        // Stopping early leaves done false and returns to the selector.
                        OutlinedButton(
                            onClick = { stop() },
                            modifier = Modifier.height(52.dp),
                            content = ComposableSingletonsPeaceScreensKt.compactStopButtonContent,
                        )
                    }
                }
            }
            // Space at the end so the buttons do not touch the bottom inset when scrolled.
            Spacer(Modifier.height(24.dp))
        }
    }
}

// Small helper callbacks and value readers used by the meditation, breathing and calm screens.

private fun onStopAndBack(
    onBack: () -> Unit,
    isActive: MutableState<Boolean>,
    isPaused: MutableState<Boolean>,
    ambient: MutableState<Ambient?>,
    context: Context
) {
    // The session is stopped before navigating, so the voice is silenced and the ambient sound set
    // to 0 even though the screen is closing.
    stopMeditation(isActive, isPaused, ambient, context)
    onBack()
}

/**
 * Flips the voice flag and then writes the new value under "voice_guidance"; the write reads the
 * flag after the flip, so the stored value is the new one.
 */
private fun onVoiceToggled(preferences: SharedPreferences, isVoiceOn: MutableState<Boolean>) {
    setVoiceEnabled(isVoiceOn, !isVoiceEnabled(isVoiceOn))
    // apply() writes in the background without blocking the click.
    preferences.edit().putBoolean("voice_guidance", isVoiceEnabled(isVoiceOn)).apply()
}

private fun breathProgress(duration: Long, elapsed: MutableLongState): Float {
    // Divides elapsed by total and clamps to 0..1; 150000 of 300000 ms gives 0.5. A zero total
    // would give NaN or infinity before the clamp, but durations here are 3 to 20 minutes.
    return (elapsedMillis(elapsed).toFloat() / duration.toFloat()).coerceIn(0f, 1f)
}

private fun meditationProgress(duration: Long, elapsed: MutableLongState): Float {
    // Same ratio as breathProgress: elapsed over total, clamped to 0..1.
    return (elapsedMillis(elapsed).toFloat() / duration.toFloat()).coerceIn(0f, 1f)
}

private fun onStepChanged(step: Int, state: MutableIntState) {
    // Forwards the clock's clamped step index to the step holder.
    updateMeditationStep(state, step)
}

private fun onBreathCountChanged(count: Int, state: MutableIntState) {
    // Forwards the breath count, elapsed / 11000 or 0 on start, to its holder.
    updateBreathCount(state, count)
}

private fun onVoiceSwitched(preferences: SharedPreferences, state: MutableState<Boolean>, enabled: Boolean) {
    // Unlike onVoiceToggled, the new value comes from the switch, not from flipping the current
    // one.
    setVoiceEnabled(state, enabled)
    // Uses the same "voice_guidance" key as onVoiceToggled, so both paths persist one shared
    // setting.
    preferences.edit().putBoolean("voice_guidance", enabled).apply()
    // The greeting is spoken only when turning the voice on, so the user hears it working.
    if (enabled) Voice.say("Hola. Aquí estoy para acompañarte.")
}

private fun onAmbientSelected(ambient: Ambient?, state: MutableState<Ambient?>) {
    // Stores the chosen sound, or null for silence, for start and stop to read later.
    setAmbient(state, ambient)
}

private fun breathingOrbValue(state: State<Float>): Float {
    // Returns the orb's current pulse scale, between 0.72 and 1.
    return state.value
}

/**
 * Sets the guide step directly; start uses it to go back to the first prompt.
 */
private fun setPeaceStep(state: MutableIntState, i: Int) {
    state.intValue = i
}

/**
 * Returns the drift fraction in 0..1 that moves the backdrop blobs.
 */
private fun calmBackdropValue(state: State<Float>): Float {
    return state.value
}

/**
 * Returns the breathing factor, 0.74 to 1, that scales the core radius.
 */
private fun meditationOrbScale(state: State<Float>): Float {
    return state.value
}

/**
 * Returns the same breathing factor, used here to dim the halo as the orb shrinks.
 */
private fun meditationOrbAlpha(state: State<Float>): Float {
    return state.value
}

/**
 * Writes the step index computed by the session clock.
 */
private fun updateMeditationStep(state: MutableIntState, i: Int) {
    state.intValue = i
}

/**
 * Writes the breath count computed from elapsed time.
 */
private fun updateBreathCount(state: MutableIntState, i: Int) {
    state.intValue = i
}

/**
 * The only writer of the ambient choice.
 */
private fun setAmbient(state: MutableState<Ambient?>, ambient: Ambient?) {
    state.value = ambient
}

/**
 * Used by startMeditation to reset the clock to zero.
 */
private fun setElapsedMillis(state: MutableLongState, l: Long) {
    state.longValue = l
}

private fun colorValue(state: State<Color>): Long {
    // Color.value is a ULong; toLong keeps the same bits, and the caller turns it back with
    // toULong, so the rebuilt Color equals the animated one.
    return state.value.value.toLong()
}

/**
 * Session length in minutes from the saveable holder.
 */
private fun getDuration(state: MutableIntState) = state.intValue
/**
 * Reads the current guide step index.
 */
private fun getInterval(state: MutableIntState) = state.intValue
/**
 * The chosen sound, or null for silence.
 */
private fun getAmbient(state: MutableState<Ambient?>) = state.value
/**
 * Reads the voice guidance flag.
 */
private fun isVoiceEnabled(state: MutableState<Boolean>) = state.value
/**
 * Writes the voice flag; persisting it is left to the callers.
 */
private fun setVoiceEnabled(state: MutableState<Boolean>, b: Boolean) { state.value = b }
/**
 * Read by the keep-screen-on effect.
 */
private fun getRunning(state: MutableState<Boolean>) = state.value
/**
 * Written by start and stop.
 */
private fun setRunning(state: MutableState<Boolean>, b: Boolean) { state.value = b }
/**
 * Read in effect keys and loop conditions, so a change restarts the clock.
 */
private fun getPaused(state: MutableState<Boolean>) = state.value
/**
 * Both start and stop reset paused to false.
 */
private fun setPaused(state: MutableState<Boolean>, b: Boolean) { state.value = b }
/**
 * Reads elapsed time in milliseconds for the progress ratio.
 */
private fun elapsedMillis(state: MutableLongState) = state.longValue
/**
 * Reads the finished flag that selects the done view.
 */
private fun getDone(state: MutableState<Boolean>) = state.value
/**
 * Set when the session ends by itself and cleared by start and "Otra vez".
 */
private fun setDone(state: MutableState<Boolean>, b: Boolean) { state.value = b }

// Keeps the screen on while the meditation is running.
private fun DisposableEffectScope.keepScreenOnEffect(
    view: View,
    running: MutableState<Boolean>,
): DisposableEffectResult {
    // Reads the holder at the time the effect runs, which follows the running key it is registered
    // with.
    view.keepScreenOn = getRunning(running)
    // Cleanup always clears the flag, both when running changes and when the screen leaves.
    return onDispose { view.keepScreenOn = false }
}

private fun startMeditation(
    context: Context,
    elapsed: MutableLongState,
    done: MutableState<Boolean>,
    paused: MutableState<Boolean>,
    running: MutableState<Boolean>,
    ambient: MutableState<Ambient?>,
) {
    // elapsed is cleared before running is set, so the finish effect never sees the old elapsed
    // value with running true.
    setElapsedMillis(elapsed, 0L)
    // Clearing done here makes the view leave the finished state at once.
    setDone(done, false)
    setPaused(paused, false)
    // Setting running starts the clock effect and the voice effect for step 0.
    setRunning(running, true)
    // The opening bell rings as the session starts.
    Sound.bell(context, true)
    // The chosen sound starts at level 0.45; silence (null) leaves the engine untouched.
    getAmbient(ambient)?.let { PeaceEngine.set(context, it, 0.45f) }
}

private fun stopMeditation(
    running: MutableState<Boolean>,
    paused: MutableState<Boolean>,
    ambient: MutableState<Ambient?>,
    context: Context,
) {
    // Clearing running cancels the clock loop and releases the keep-screen-on flag.
    setRunning(running, false)
    // Paused is cleared so a later start does not come up paused.
    setPaused(paused, false)
    // Cuts off any prompt still being spoken.
    Voice.stop()
    // Sets only the session's chosen sound to 0; other sounds started from the mixer keep their
    // levels.
    getAmbient(ambient)?.let { PeaceEngine.set(context, it, 0f) }
}
