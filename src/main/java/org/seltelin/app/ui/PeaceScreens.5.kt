package org.seltelin.app.ui

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.VolumeOff
import androidx.compose.material.icons.automirrored.rounded.VolumeUp
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.RecordVoiceOver
import androidx.compose.material.icons.rounded.SelfImprovement
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import org.seltelin.app.peace.Ambient

@Composable
fun MeditateScreen(onBack: () -> Unit) {
    // Estado que sobrevive a rotaciones
    var practiceIndex by rememberSaveable { mutableIntStateOf(0) }
    var minutes by rememberSaveable { mutableIntStateOf(5) }
    // Unlike practiceIndex and minutes, the sound choice and session state use plain remember and
    // are reset when the activity is recreated.
    var selectedAmbient by remember { mutableStateOf<Ambient?>(null) }
    var running by remember { mutableStateOf(false) }
    var paused by remember { mutableStateOf(false) }
    var done by remember { mutableStateOf(false) }
    var elapsed by remember { mutableLongStateOf(0L) }
    val context = LocalContext.current

    // Preferencia de la voz guía
    val prefs = remember {
        context.getSharedPreferences("seltelin_settings", Context.MODE_PRIVATE)
    }
    // Read once when first composed. It defaults to true when nothing has been stored yet.
    var voiceOn by remember { mutableStateOf(prefs.getBoolean("voice_guidance", true)) }

    // Detiene la sesión y el sonido de fondo
    fun stop() {
        // elapsed is kept so progress and remaining time still show the last value. start() resets
        // it.
        running = false
        paused = false
        Ambient.stop()
    }

    // Empieza la sesión desde cero con el sonido elegido
    fun start() {
        // elapsed must be reset here. Otherwise a leftover value at or above totalMillis would
        // make the finish effect end the new session at once.
        elapsed = 0L
        done = false
        paused = false
        running = true
        // With no sound chosen (null) the session runs in silence and Ambient is not touched.
        selectedAmbient?.let { Ambient.play(it) }
    }

    // practiceIndex is only set from PRACTICES.forEachIndexed, so it is always a valid index.
    val practice = PRACTICES[practiceIndex]
    // For example, 5 minutes gives 300000 ms.
    val totalMillis = minutes * 60_000L
    // Each guide step lasts 14 s of elapsed time, e.g. 30000 ms / 14000 = step 2. The index is
    // clamped so the last step stays on screen once the steps run out. Steps must not be empty,
    // because coerceIn(0, -1) throws.
    val stepIndex = ((elapsed / 14_000L).toInt())
        .coerceIn(0, practice.steps.lastIndex)
    val scheme = MaterialTheme.colorScheme

    // Reloj de la sesión: avanza mientras la práctica corre y no está pausada
    LaunchedEffect(running, paused) {
        // The loop reads the values captured at launch. Stopping or pausing ends it through
        // cancellation, not through this condition.
        while (running && !paused) {
            delay(1000)
            elapsed += 1000L
        }
    }

    // La práctica termina sola al cumplir la duración
    LaunchedEffect(running, paused, elapsed) {
        if (running && !paused && elapsed >= totalMillis) {
            stop()
            done = true
        }
    }

    CalmBackdrop {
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
            Row(
                Modifier.padding(top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Salir con la flecha: la práctica se apaga antes de cerrar la pantalla
                IconButton(onClick = {
                    stop()
                    onBack()
                }) {
                    Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Volver")
                }
                Text(
                    "Meditación",
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier.weight(1f),
                )
                // Interruptor de la voz guía
                IconButton(onClick = {
                    val next = !voiceOn
                    voiceOn = next.also { prefs.edit().putBoolean("voice_guidance", it).apply() }
                }) {
                    Icon(
                        if (voiceOn) Icons.AutoMirrored.Rounded.VolumeUp
                        else Icons.AutoMirrored.Rounded.VolumeOff,
                        contentDescription = if (voiceOn) "Apagar voz" else "Encender voz",
                    )
                }
            }
            // The wide two-pane layout is used only while a session is running or finished. When
            // idle the picker shows instead, and any other case falls to the compact session view.
            if ((running || done) && useRail()) {
                // Vista amplia: orbe a la izquierda, guía y controles a la derecha
                Row(
                    Modifier.fillMaxWidth().padding(top = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(28.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        MeditationOrb(300, if (done) "Listo" else null, running && !paused)
                    }
                    Column(
                        Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        Text(
                            practice.title,
                            color = scheme.primary,
                            style = MaterialTheme.typography.labelLarge,
                        )
                        AnimatedContent(
                            targetState = if (done) "Bien hecho. Tómate un momento antes de seguir con tu día."
                                else practice.steps[stepIndex],
                            transitionSpec = {
                                (fadeIn(tween(900)) + slideInVertically { it / 6 })
                                    .togetherWith(fadeOut(tween(500)))
                            },
                            label = "guía",
                        ) { text ->
                            Text(
                                text,
                                style = MaterialTheme.typography.headlineMedium,
                                fontWeight = FontWeight(600),
                                color = scheme.onSurface,
                            )
                        }
                        // The ratio is clamped to 0..1 so a tick past the limit does not overfill
                        // the bar.
                        LinearProgressIndicator(
                            progress = { (elapsed.toFloat() / totalMillis).coerceIn(0f, 1f) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(8.dp)
                                .clip(CircleShape),
                        )
                        // Tiempo que queda de la práctica
                        val remainingSec = ((totalMillis - elapsed).coerceAtLeast(0L) / 1000).toInt()
                        Text(
                            "%d:%02d".format(remainingSec / 60, remainingSec % 60),
                            color = scheme.onSurfaceVariant,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            if (done) {
                                // running is already false when done, so clearing done and elapsed
                                // returns to the picker instead of starting a new session.
                                Button(
                                    onClick = { done = false; elapsed = 0L },
                                ) {
                                    Text("Otra vez")
                                }
                            } else {
                                FilledTonalButton(
                                    onClick = { paused = !paused },
                                    modifier = Modifier.height(52.dp),
                                ) {
                                    Icon(
                                        if (paused) Icons.Rounded.PlayArrow else Icons.Rounded.Pause,
                                        contentDescription = null,
                                    )
                                    Text(if (paused) "  Seguir" else "  Pausa")
                                }
                                // Ending early does not set done, so the screen goes back to the
                                // picker rather than the finished view.
                                OutlinedButton(
                                    onClick = { stop() },
                                    modifier = Modifier.height(52.dp),
                                ) {
                                    Icon(Icons.Rounded.Stop, contentDescription = null)
                                    Text("  Terminar")
                                }
                            }
                        }
                    }
                }
            } else if (!running && !done) {
                // Selector de práctica, duración y sonido
                Box(
                    Modifier.fillMaxWidth().enterUp(),
                    contentAlignment = Alignment.Center,
                ) {
                    MeditationOrb(190)
                }
                TwoToneTitle("Un momento", "para ti.", 30, Modifier.enterUp(80))
                Text(
                    "Elige una práctica. Una voz tranquila te guía y puedes sumar un sonido de fondo.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = scheme.onSurfaceVariant,
                )
                // Each row calls animateColorAsState in the same order every time, so the
                // animation state stays matched to its index.
                PRACTICES.forEachIndexed { index, practice ->
                    val selected = index == practiceIndex
                    val containerColor by
                        animateColorAsState(
                            if (selected) scheme.primaryContainer
                            else scheme.surfaceContainerLow,
                            label = "práctica",
                        )
                    Row(
                        Modifier
                            .enterUp(index * 60)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(24.dp))
                            .background(containerColor)
                            .clickable { practiceIndex = index }
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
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
                            // Falls back to a default icon when PRACTICE_ICONS has fewer entries
                            // than PRACTICES.
                            Icon(
                                PRACTICE_ICONS.getOrElse(index) { Icons.Rounded.SelfImprovement },
                                contentDescription = null,
                                tint = if (selected) scheme.onPrimary
                                else scheme.onSecondaryContainer,
                            )
                        }
                        Column(Modifier.weight(1f)) {
                            Text(
                                practice.title,
                                style = MaterialTheme.typography.titleMedium,
                                color = if (selected) scheme.onPrimaryContainer else scheme.onSurface,
                            )
                            Text(
                                practice.about,
                                style = MaterialTheme.typography.bodyMedium,
                                color = if (selected) scheme.onPrimaryContainer.copy(alpha = 0.85f)
                                else scheme.onSurfaceVariant.copy(alpha = 0.85f),
                            )
                        }
                    }
                }
                SectionHead("Duración")
                // The default of 5 minutes is one of these values, so one segment is always
                // selected.
                val durations = listOf(3, 5, 10, 15, 20)
                SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                    durations.forEachIndexed { index, value ->
                        SegmentedButton(
                            selected = minutes == value,
                            onClick = { minutes = value },
                            shape = SegmentedButtonDefaults.itemShape(index, durations.size),
                        ) { Text("$value") }
                    }
                }
                Text("minutos", style = MaterialTheme.typography.labelMedium, color = scheme.onSurfaceVariant)
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(24.dp))
                        .background(scheme.surfaceContainerLow)
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Rounded.RecordVoiceOver, null, tint = scheme.primary)
                    Column(Modifier.weight(1f).padding(horizontal = 14.dp)) {
                        Text("Voz que te guía", style = MaterialTheme.typography.titleMedium)
                        Text(
                            "Lee cada indicación en voz baja. Usa la voz en español de tu teléfono.",
                            style = MaterialTheme.typography.bodySmall,
                            color = scheme.onSurfaceVariant,
                        )
                    }
                    // The switch keeps the same preference key in sync as the header button does.
                    Switch(
                        checked = voiceOn,
                        onCheckedChange = {
                            voiceOn = it
                            prefs.edit().putBoolean("voice_guidance", it).apply()
                        },
                    )
                }
                SectionHead("Sonido de", "fondo.")
                // FlowRow: los chips no se cortan ni hacen scroll horizontal
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Silence is the null choice and is selected while no ambient sound is set.
                    FilterChip(
                        selected = selectedAmbient == null,
                        onClick = { selectedAmbient = null },
                        label = { Text("Silencio") },
                    )
                    // Ambient.Brown is left out of the chips, so it can never be selected from
                    // this screen.
                    Ambient.entries.filter { it != Ambient.Brown }.forEach { ambient ->
                        FilterChip(
                            selected = selectedAmbient == ambient,
                            onClick = { selectedAmbient = ambient },
                            label = { Text("${ambient.emoji} ${ambient.label}") },
                        )
                    }
                }
                Button(
                    onClick = { start() },
                    modifier = Modifier.fillMaxWidth().height(58.dp),
                ) {
                    Icon(Icons.Rounded.PlayArrow, null)
                    Text("  Empezar · $minutes min", fontSize = 16.sp)
                }
                Text(
                    "Una campana suave marca el inicio y el final.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = scheme.onSurfaceVariant,
                )
            } else {
                // Vista compacta de la sesión en curso
                Spacer(Modifier.height(8.dp))
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    MeditationOrb(270, if (done) "Listo" else null, running && !paused)
                }
                Text(
                    practice.title,
                    modifier = Modifier.fillMaxWidth(),
                    color = scheme.primary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelLarge,
                )
                AnimatedContent(
                    targetState = if (done) "Bien hecho. Tómate un momento antes de seguir con tu día."
                        else practice.steps[stepIndex],
                    transitionSpec = {
                        (fadeIn(tween(900)) + slideInVertically { it / 6 })
                            .togetherWith(fadeOut(tween(500)))
                    },
                    label = "guía",
                ) { text ->
                    Text(
                        text,
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight(600),
                        color = scheme.onSurface,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                LinearProgressIndicator(
                    progress = { (elapsed.toFloat() / totalMillis).coerceIn(0f, 1f) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .clip(CircleShape),
                )
                // Tiempo que queda de la práctica
                val remainingSec = ((totalMillis - elapsed).coerceAtLeast(0L) / 1000).toInt()
                Text(
                    "%d:%02d".format(remainingSec / 60, remainingSec % 60),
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
                    if (done) {
                        // Same reset as in the wide layout. It goes back to the picker and does
                        // not restart.
                        Button(
                            onClick = { done = false; elapsed = 0L },
                        ) {
                            Text("Otra vez")
                        }
                    } else {
                        FilledTonalButton(
                            onClick = { paused = !paused },
                            modifier = Modifier.height(52.dp),
                        ) {
                            Icon(
                                if (paused) Icons.Rounded.PlayArrow else Icons.Rounded.Pause,
                                contentDescription = null,
                            )
                            Text(if (paused) "  Seguir" else "  Pausa")
                        }
                        // Same early end as in the wide layout. It stops the sound and leaves done
                        // unset.
                        OutlinedButton(
                            onClick = { stop() },
                            modifier = Modifier.height(52.dp),
                        ) {
                            Icon(Icons.Rounded.Stop, contentDescription = null)
                            Text("  Terminar")
                        }
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}
