package org.seltelin.app.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.SelfImprovement
import androidx.compose.material.icons.rounded.Spa
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.ranges.coerceAtLeast
import org.seltelin.app.peace.Ambient
import org.seltelin.app.peace.PeaceEngine

@Composable
fun PeaceScreen(onBack: () -> Unit, onMeditate: () -> Unit, onBreathing: () -> Unit) {
    val ctx = LocalContext.current
    PeaceEngine.version // leer state interno → recomposición al cambiar el motor
    val onSurface = MaterialTheme.colorScheme.onSurface
    CalmBackdrop(Modifier.fillMaxSize()) {
    // The width cap is wider when the rail layout is in use.
    Column(
        Modifier.widthIn(max = if (useRail()) 1040.dp else  720.dp).fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Volver", tint = onSurface) }
            Text("Zona de paz", color = onSurface, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.weight(1f))
            // The stop button stops every sound at once and appears only while something is
            // playing.
            if (PeaceEngine.playing) OutlinedButton(onClick = { PeaceEngine.stopAll(ctx) }) {
                Icon(Icons.Rounded.Stop, null, Modifier.size(18.dp), tint = onSurface)
                Text(" Detener", color = onSurface)
            }
        }

        Box(enterUp(Modifier.fillMaxWidth()), contentAlignment = Alignment.Center) {
            // The orb shows the prompt only when nothing is playing.
            MeditationOrb(200, if (PeaceEngine.playing) null else "Elige un sonido", PeaceEngine.playing)
        }
        Text(
            "Mezcla sonidos para relajarte, concentrarte o dormir. Siguen sonando con la pantalla apagada.",
            color = onSurface.copy(alpha = 0.85f),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )

        Ambient.entries.forEachIndexed { i, a ->
            val level = PeaceEngine.level(a)
            // The row background shows which sounds are currently audible (level above 0).
            val activeTint = if (level > 0f) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerLow
            Column(
                enterUp(Modifier, i * 60).fillMaxWidth().clip(RoundedCornerShape(22.dp))
                    .background(activeTint).padding(horizontal = 16.dp, vertical = 10.dp).animateContentSize(),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(a.emoji, fontSize = 24.sp)
                    Text(a.label, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f).padding(start = 12.dp))
                    Switch(
                        checked = level > 0f,
                        onCheckedChange = { on -> PeaceEngine.set(ctx, a, if (on) 0.6f else 0f) },
                    )
                }
                // The floor of 0.02 keeps a dragged-down slider from reaching zero. Zero would
                // flip the switch off and hide the slider mid-drag, so only the switch ever turns
                // a sound fully off.
                if (level > 0f) Slider(value = level, onValueChange = { PeaceEngine.set(ctx, a, it.coerceAtLeast(0.02f)) }, valueRange = 0f..1f)
            }
        }

        // Apagado automático
        SectionTitle("Apagar después de")
        // The chosen chip lives only in this composition and is not read back from PeaceEngine, so
        // it starts at "Sin límite" each time the screen is shown.
        val timerMin = remember { mutableIntStateOf(0) }
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            listOf(0 to "Sin límite", 15 to "15 min", 30 to "30 min", 60 to "1 hora").forEach { (m, label) ->
                FilterChip(
                    selected = timerMin.intValue == m,
                    onClick = { timerMin.intValue = m; PeaceEngine.setTimer(if (m > 0) System.currentTimeMillis() + m * 60_000L else 0L) },
                    label = { Text(label) },
                )
            }
        }

        SectionTitle("También")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Quick(Modifier.weight(1f), Icons.Rounded.SelfImprovement, "Meditación guiada", onMeditate)
            Quick(Modifier.weight(1f), Icons.Rounded.Spa, "Respirar 1 minuto", onBreathing)
        }
        Spacer(Modifier.height(24.dp))
    }
    }
}
