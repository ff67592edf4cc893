/*
 * Renders a daily mood check-in card with a one-to-five face picker, a seven-day bar chart and a
 * support prompt after several low days. It loads the stored day-to-score map from Repo once and
 * derives today's score, the chart bars and the alert flag from that map. Tapping a face updates
 * the map on screen first, then saves it with Repo.setMood. If the save throws, the card restores
 * the earlier map and shows a toast. The tab callback opens Screen.Pros, and go opens the
 * breathing and help screens.
 */
package org.seltelin.app.ui

import android.widget.Toast
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.launch
import org.seltelin.app.data.Repo

// Check-in de ánimo (1–5) + mini-gráfica de la semana + sugerencia de especialista
// si los últimos 3 registros recientes fueron difíciles.

private val faces = listOf(
    "😞" to "Muy mal", "😕" to "Mal", "😐" to "Regular", "🙂" to "Bien", "😄" to "Muy bien"
)
/**
 * Keys match the face scores, which are a face's index plus one. A score outside 1..5 finds no
 * reply, so the card shows empty text.
 */
private val replies = mapOf(
    1 to "Gracias por decirlo. Un día así pesa mucho: no tienes que cargarlo solo.",
    2 to "Gracias por contarlo. Date permiso de ir más lento hoy.",
    3 to "Un día normal también cuenta. ¿Algo pequeño que te haga bien hoy?",
    4 to "Qué bueno. Fíjate qué te ayudó: sirve recordarlo en días difíciles.",
    5 to "¡Qué gusto! Disfrútalo y guarda ese momento.",
)

// Colores de barra por valor 1..5 (mala→buena), alineados a las caras.
private val barColors = listOf(
    Color(0xFF8A9BB0), Color(0xFF9FB3C8), Color(0xFFB9C7B3), Color(0xFF7FAE95), Color(0xFF4F8A6C)
)

/**
 * In this card, tab is only called with Screen.Pros, while go is called with Screen.Breathing and
 * Screen.Help.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MoodCard(go: (Screen) -> Unit, tab: (Screen) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var moods by remember { mutableStateOf<Map<String, Int>?>(null) }
    // The effect is keyed on Unit, so it runs once each time the card enters composition. If
    // Repo.moods() throws, the card gets an empty map, so it still renders with no history instead
    // of staying blank.
    LaunchedEffect(Unit) { moods = runCatching { Repo.moods().toMap() }.getOrDefault(emptyMap()) }
    // While the load is pending, moods is null and the card draws nothing at all.
    val m = moods ?: return

    val today = LocalDate.now()
    val todayV = m[today.toString()]
    // Últimos 5 días con registro (para la alerta)
    val last = m.filterKeys { it >= today.minusDays(4).toString() }.toSortedMap(reverseOrder()).values.take(3)
    // The filter compares strings, which works because LocalDate.toString() gives ISO dates that
    // sort alphabetically in date order. The window runs from four days ago onward and is sorted
    // newest first, and the first three values are kept. For example, entries of 2, 1, 2 and 1 on
    // days −4, −2, −1 and 0 give [1, 2, 1], so the alert is true. With only two entries in the
    // window, the alert is false.
    val alert = last.size >= 3 && last.all { it <= 2 }

    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp), color = MaterialTheme.colorScheme.surfaceContainer) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("¿Cómo te sientes hoy?", style = MaterialTheme.typography.titleMedium)
                    Text("10 segundos. Solo tú lo ves.", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // Mini-gráfica de la semana (7 barras + día)
                Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.Bottom) {
                    // Counting from 6 down to 0 lays the bars out from oldest to newest, so
                    // today's bar is the rightmost.
                    for (offset in 6 downTo 0) {
                        val day = today.minusDays(offset.toLong())
                        val v = m[day.toString()] ?: 0
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The bar height grows with the score: 1 gives 11dp and 5 gives 31dp.
                            // A day with no entry reads as 0 and gets a 4dp bar in surfaceVariant.
                            Box(Modifier.width(9.dp).height(if (v > 0) (6 + v * 5).dp else 4.dp)
                                .clip(RoundedCornerShape(5.dp))
                                .background(if (v > 0) barColors[v - 1] else MaterialTheme.colorScheme.surfaceVariant))
                            // This is the narrow weekday name in the es-MX locale, uppercased,
                            // drawn under each bar.
                            Text(day.dayOfWeek.getDisplayName(TextStyle.NARROW, Locale("es", "MX")).uppercase(),
                                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 9.sp)
                        }
                    }
                }
            }
            // Selector de carita
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                // Face i records score i + 1, so the list order must match barColors and the keys
                // of replies.
                faces.forEachIndexed { i, (emoji, lab) ->
                    val v = i + 1
                    // The face is highlighted only when its score equals today's saved score. In
                    // that case it is scaled to 1.08 and gets a primary-colored border.
                    val sel = todayV == v
                    val scale by animateFloatAsState(if (sel) 1.08f else 1f, label = "mood")
                    Column(
                        Modifier.weight(1f).scale(scale).clip(RoundedCornerShape(16.dp))
                            .background(if (sel) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerHigh)
                            .then(if (sel) Modifier.border(2.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(16.dp)) else Modifier)
                            .clickable {
                                // The map from before the tap is kept so it can be restored if the
                                // save fails. The new map is then written at once, so the
                                // highlight moves before the save finishes. The new map is built
                                // from m, the map captured in this composition.
                                val prev = moods
                                moods = m + (today.toString() to v)
                                scope.launch {
                                    // Any exception from setMood counts as a failure. In that case
                                    // the card goes back to prev and tells the user that saving
                                    // did not work.
                                    if (runCatching { Repo.setMood(today.toString(), v) }.isFailure) {
                                        moods = prev
                                        Toast.makeText(context, "No pudimos guardarlo. Inténtalo de nuevo.", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }.padding(vertical = 10.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(emoji, fontSize = 26.sp)
                        Text(lab, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    }
                }
            }
            // The alert takes priority. While it shows, today's reply and the quick actions below
            // it are hidden, even if today has an entry.
            if (alert) {
                // 3+ días bajos: sugerencia cálida + recursos de ayuda.
                Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.secondaryContainer) {
                    Column(
                        Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(
                            "Estos días han sido pesados.",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            style = MaterialTheme.typography.titleSmall
                        )
                        Text(
                            "Lo notamos en tus últimos registros. No tienes que esperar a sentirte peor para hablarlo con alguien, y no tiene que costarte: hay orientación gratis y cuotas accesibles.",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // This button uses tab, while the other two buttons use go.
                            Button(onClick = { tab(Screen.Pros) }) {
                                Text("Elegir tarifa")
                            }
                            FilledTonalButton(onClick = { go(Screen.Breathing) }) {
                                Text("Calmarme ahora")
                            }
                            FilledTonalButton(onClick = { go(Screen.Help) }) {
                                Text("Recursos de ayuda")
                            }
                        }
                    }
                }
            } else if (todayV != null) {
                // The reply depends only on today's score, and it appears once today has an entry
                // and the alert is off.
                Text(replies[todayV] ?: "", style = MaterialTheme.typography.bodyMedium)
                // Si el día fue difícil: acciones en la punta de los dedos (no solo
                // texto).
                if (todayV <= 2) {
                    // These shortcuts appear only when today's score is 1 or 2.
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        FilledTonalButton(onClick = { go(Screen.Breathing) }) {
                            Text("Respiración de 1 min")
                        }
                        FilledTonalButton(onClick = { go(Screen.Help) }) {
                            Text("Línea y recursos")
                        }
                    }
                }
            }
        }
    }
}
