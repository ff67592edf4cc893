/*
 * Three Compose screens: a signed-in user's medication list, a crisis help screen with call
 * buttons, and a guided breathing timer. MedsScreen loads treatments from Repo whenever the uid
 * changes. It loads each treatment's version history only when asked and keeps it in a map keyed
 * by treatment id. HelpScreen builds its call cards from Content.crisis and dials through openUrl
 * with "tel:" URIs. BreathingScreen runs a coroutine that steps through timed phases while running
 * is true and stops after five cycles.
 */
package org.seltelin.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Chat
import androidx.compose.material.icons.rounded.Air
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.Medication
import androidx.compose.material.icons.rounded.People
import androidx.compose.material.icons.rounded.Spa
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.seltelin.app.R
import org.seltelin.app.data.Content
import org.seltelin.app.data.Med
import org.seltelin.app.data.Repo
import org.seltelin.app.data.Treatment
import org.seltelin.app.data.TreatmentVersion

/**
 * A null items value means the load has not finished. The histories map holds only expanded
 * treatments, and a treatment id present in it is what marks that card as open.
 */
@Composable
fun MedsScreen(
    onBack: () -> Unit,
    onChat: (apt: String) -> Unit,
    asTab: Boolean = false,
    uid: String? = Repo.uid,
    onLogin: () -> Unit = {},
) {
    val scope = rememberCoroutineScope()
    // Any failure in Repo.treatments becomes an empty list, so a failed load looks the same as
    // having no medications.
    var items by remember { mutableStateOf<List<Treatment>?>(null) }
    val histories = remember { mutableStateMapOf<String, List<TreatmentVersion>>() }
    // Keyed on uid, so signing in or out reloads the list, and a null uid skips the call. Items is
    // not reset to null on a uid change, so the previous list stays visible until the new load
    // finishes.
    LaunchedEffect(uid) { items = if (uid == null) emptyList() else runCatching { Repo.treatments(uid) }.getOrDefault(emptyList()) ?: emptyList() }
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        // In tab mode a plain headline replaces TopBar, so onBack goes unused.
        if (asTab) Text("Medicamentos", Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp), style = MaterialTheme.typography.headlineLarge)
        else TopBar("Medicamentos", onBack)
        if (uid == null) {
            Column(Modifier.padding(16.dp)) {
                SignInPrompt("Inicia sesión para ver los medicamentos que te indique tu psiquiatra.", onLogin)
            }
            // Returning from the Column lambda skips the spinner and the list for signed-out
            // users.
            return@Column
        }
        val list = items
        if (list == null) {
            Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            return@Column
        }
        ScrollBody {
            EmptyArt(R.drawable.art_recursos, "Sigue siempre las indicaciones de tu psiquiatra. No suspendas ni cambies la dosis por tu cuenta; si tienes dudas, pregúntale por el chat.")
            if (list.isEmpty()) Text(
                "Aún no tienes medicamentos indicados. Cuando un psiquiatra te los indique después de una cita, aparecerán aquí.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            for (t in list) AppCard {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        IconBubble(Icons.Rounded.Medication)
                        Column(Modifier.weight(1f)) {
                            Text(t.profileName, style = MaterialTheme.typography.titleMedium)
                            // With no updatedAt this reads just "Versión 3". When updatedAt is
                            // set, the dayText result is appended after " · ".
                            Text("Versión ${t.version}${t.updatedAt?.let { " · " + dayText(it) } ?: ""}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                        }
                    }
                    for (m in t.meds) MedRow(m)
                    if (t.indications.isNotBlank()) Text("Indicaciones: ${t.indications}", style = MaterialTheme.typography.bodyMedium)
                    // A change note on version 1 is never shown, even when it is non-blank.
                    if (t.changeNote.isNotBlank() && t.version > 1)
                        Text("Último cambio: ${t.changeNote}", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyMedium)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        if (t.appointmentId.isNotBlank()) FilledTonalButton({ onChat(t.appointmentId) }) {
                            Icon(Icons.AutoMirrored.Rounded.Chat, null, Modifier.size(18.dp))
                            Text(" Preguntar por chat")
                        }
                        // The history toggle appears only from version 2 on. A tap removes an open
                        // entry, or else launches a load and stores its result. A failed load
                        // stores an empty list, which still counts as open and shows only the
                        // divider.
                        if (t.version > 1) TextButton({
                            if (histories.containsKey(t.id)) histories.remove(t.id)
                            else scope.launch { histories[t.id] = runCatching { Repo.treatmentHistory(t.id) }.getOrDefault(emptyList()) }
                        }) {
                            Icon(Icons.Rounded.History, null, Modifier.size(18.dp))
                            // The label follows map membership, so it flips only once the load has
                            // stored a result.
                            Text(if (histories.containsKey(t.id)) " Ocultar historial" else " Ver cambios")
                        }
                    }
                    // Versions render in the order Repo.treatmentHistory returns them.
                    histories[t.id]?.let { hist ->
                        HorizontalDivider()
                        for (v in hist) {
                            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                                Text("Versión ${v.version}${v.at?.let { " · " + dayText(it) } ?: ""}",
                                    fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                                if (v.changeNote.isNotBlank())
                                    Text(v.changeNote, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                                // The trim drops the trailing space when a dose is blank: name "X"
                                // with dose "" gives "X", not "X ".
                                Text(v.meds.joinToString(" · ") { "${it.name} ${it.dose}".trim() }, fontSize = 13.sp)
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun MedRow(m: Med) {
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerHigh)
            .padding(12.dp),
    ) {
        // The dose is appended after " · " only when it is non-blank.
        Text(m.name + if (m.dose.isNotBlank()) " · ${m.dose}" else "", fontWeight = FontWeight.SemiBold)
        // Joins the schedule and the duration and drops a blank schedule or days of zero or less.
        // Schedule "cada 8 h" with days 7 gives "cada 8 h · durante 7 días". A blank schedule with
        // days 0 gives no detail line at all.
        val detalle = listOfNotNull(m.schedule.ifBlank { null }, if (m.days > 0) "durante ${m.days} días" else null)
        if (detalle.isNotEmpty()) Text(detalle.joinToString(" · "), style = MaterialTheme.typography.bodyMedium)
        if (m.notes.isNotBlank()) Text(m.notes, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * onPeace defaults to a no-op, so callers that omit it get a card that does nothing on tap.
 */
@Composable
fun HelpScreen(onBack: () -> Unit, onBreathing: () -> Unit, onPeace: () -> Unit = {}) {
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        TopBar("Ayuda inmediata", onBack)
        ScrollBody {
            Text("Si tu vida o la de alguien está en peligro, llama ahora.", style = MaterialTheme.typography.titleLarge)
            // This fixed button dials 911 for every user, whatever country sections follow below.
            Button(
                onClick = { openUrl(context, "tel:911") },
                modifier = Modifier.fillMaxWidth().height(56.dp),
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.error,
                    contentColor = MaterialTheme.colorScheme.onError,
                ),
            ) {
                Icon(Icons.Rounded.Call, null)
                Text("  Llamar al 911", fontWeight = FontWeight.SemiBold)
            }
            // One section per Content.crisis entry. The title gains " · Emergencias N" only when
            // that entry's emergency number is non-blank.
            for (c in Content.crisis) {
                SectionTitle(c.country + if (c.emergency.isNotBlank()) " · Emergencias ${c.emergency}" else "")
                // Each line destructures into name, number and hours. The card shows the number as
                // written but dials the filtered form, so "+1 (000) 111-2222" dials
                // "+10001112222".
                for ((name, num, hours) in c.lines) AppCard(onClick = {
                    // Keep only digits and '+' so the dialer gets a clean number
                    openUrl(context, "tel:" + num.filter { it.isDigit() || it == '+' })
                }) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        IconBubble(Icons.Rounded.Call)
                        Column(Modifier.weight(1f)) {
                            Text(name, style = MaterialTheme.typography.titleMedium)
                            Text(num, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold)
                            // The hours line is omitted when blank, so cards can differ in height.
                            if (hours.isNotBlank()) Text(hours, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                        }
                    }
                }
            }
            SectionTitle("Mientras tanto")
            AppCard(onClick = onBreathing) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    IconBubble(Icons.Rounded.Air)
                    Text("Respirar 1 minuto", style = MaterialTheme.typography.titleMedium)
                }
            }
            AppCard(onClick = onPeace) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    IconBubble(Icons.Rounded.Spa)
                    Text("Sonidos para calmarte", style = MaterialTheme.typography.titleMedium)
                }
            }
            // This card has no onClick; it only shows advice.
            AppCard {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    IconBubble(Icons.Rounded.People)
                    Text("Busca a alguien de confianza y no te quedes a solas.", style = MaterialTheme.typography.titleMedium)
                }
            }
            // EmptyArt is reused here as a closing disclaimer rather than an empty-state image.
            EmptyArt(R.drawable.art_respira, "Seltelin no es un servicio de emergencias. Si no estás en peligro inmediato, habla con alguien de confianza o agenda con un especialista.")
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
fun BreathingScreen(onBack: () -> Unit) {
    // Running drives the effect, phase is the text shown on the orb, and cycles counts completed
    // cycles.
    var running by remember { mutableStateOf(false) }
    var phase by remember { mutableStateOf("Toca para empezar") }
    var cycles by remember { mutableIntStateOf(0) }

    // Keyed on running. Setting it false cancels this coroutine mid-phase.
    LaunchedEffect(running) {
        while (running) {
            // One cycle takes 4 + 4 + 6 = 14 s, matching the orb's 14_000 ms period, so five
            // cycles take 70 s.
            phase = "Inhala"; delay(4000)
            phase = "Sostén"; delay(4000)
            phase = "Exhala"; delay(6000)
            // A cycle counts only after its exhale finishes, so a pause mid-cycle adds nothing.
            cycles += 1
            // Setting running to false changes the effect's key, and the loop also exits at its
            // next check. The completion message set here stays on screen.
            if (cycles >= 5) { running = false; phase = "Bien hecho 💙" }
        }
    }

    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        TopBar("Respirar", onBack)
        Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // The orb swells for 7 s and shrinks for 7 s, one 14 s cycle; keyed on running, so it
            // restarts from its smallest size in step with the first "Inhala".
            key(running) { BreathingOrb(280, 14_000, phase) }
            Spacer(Modifier.height(32.dp))
            // The label shows the cycle in progress, so after two completed cycles it reads "Ciclo
            // 3 de 5". Once stopped, it falls back to the summary.
            Text(
                if (running) "Ciclo ${cycles + 1} de 5" else "5 ciclos · cerca de 1 minuto",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(16.dp))
            // Starting always resets to cycle 1, so a pause followed by Empezar does not resume
            // the count.
            Button(onClick = {
                if (running) { running = false; phase = "En pausa" } else { cycles = 0; running = true }
            }) { Text(if (running) "Pausar" else "Empezar") }
        }
    }
}
