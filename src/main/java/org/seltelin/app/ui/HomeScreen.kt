/*
 * Builds the home feed as a single lazy column from the signed-in user, the appointment list and
 * the unread and upcoming counts given by the caller. Taps go through three navigation callbacks:
 * tab for tab destinations, authed for the profile step, and go for pushed screens. A loop
 * refreshes Weather every minute, so the greeting card's sky, ink colour and night buttons follow
 * the clock. The nearest upcoming appointment is worked out once and shared by the personal
 * section and the journey steps. NextAppt keeps a per-appointment draft of the pre-session note
 * and saves it through Repo, and StepList shows journey progress.
 */
package org.seltelin.app.ui

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Chat
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.EditNote
import androidx.compose.material.icons.rounded.RadioButtonUnchecked
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import com.google.firebase.auth.FirebaseUser
import java.time.Instant
import java.time.LocalTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.seltelin.app.data.Appt
import org.seltelin.app.data.Content
import org.seltelin.app.data.Repo

private typealias Parts = ComposableSingletonsHomePartsKt
private typealias MoodLabels = ComposableSingletonsMoodKt

// Inicio: saludo con el cielo de la hora, lo tuyo (próxima cita, mensajes), el ánimo de hoy,
// tu camino, mitos y realidades, foros, la petición y las líneas de ayuda.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun HomeScreen(
    user: FirebaseUser?,
    appts: List<Appt>?,
    unreadCount: Int,
    upcoming: Int,
    tab: (Screen) -> Unit,
    authed: (Screen) -> Unit,
    go: (Screen) -> Unit,
) {
    val ctx = LocalContext.current
    // Mientras la portada está a la vista, el cielo sigue la hora.
    LaunchedEffect(Unit) { while (true) { Weather.refresh(); delay(60_000) } }
    val scene = Weather.scene
    // A null list means not loaded yet, and next is then null; otherwise it is the earliest start
    // among isUpcoming entries. For example, upcoming starts at 10:00 and 09:00 pick 09:00. An
    // empty list, or one with nothing upcoming, also gives null.
    val next = appts?.filter { it.isUpcoming }?.minByOrNull { it.start }
    // Steps are rebuilt on every recomposition. Each step is done when there is an account, any
    // appointment at all, any appointment with a non-blank preNote, or any appointment with status
    // "completed". Each onClick leads to where that step can be carried out.
    val steps = listOf(
        Step("Crea tu cuenta", user != null) { authed(Screen.EditProfile) },
        Step("Agenda tu primera cita", !appts.isNullOrEmpty()) { tab(Screen.Pros) },
        Step("Cuéntale a tu especialista qué quieres hablar", appts.orEmpty().any { it.preNote.isNotBlank() }) {
            // Writing the note needs an appointment, so this opens the next one's detail and falls
            // back to the appointments tab when there is none.
            if (next != null) go(Screen.ApptDetail(next.id)) else tab(Screen.Appts)
        },
        Step("Ve a tu primera sesión", appts.orEmpty().any { it.status == "completed" }) { tab(Screen.Appts) },
    )

    BoxWithConstraints(Modifier.fillMaxSize()) {
        // En tablet el contenido se queda en una columna de 760 dp centrada.
        val side = max(16.dp, (maxWidth - 760.dp) / 2)
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = side, end = side, bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item { SeltelinLockup(Modifier.statusBarsPadding().padding(top = 12.dp)) }
            item {
                // The clip rounds the sky drawn behind the text. Sky takes the box's size through
                // matchParentSize, so the Column alone decides the height.
                Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(28.dp))) {
                    Sky(scene, Modifier.matchParentSize())
                    // The ink colour is used for text and button content, and at 14% alpha as the
                    // button fill, so it stays readable against the current scene.
                    val ink = skyInk(scene)
                    Column(Modifier.fillMaxWidth().padding(20.dp, 28.dp, 20.dp, 18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        val h = LocalTime.now().hour
                        // Hours 5–11 give morning, 12–18 afternoon, and 19–4 night. For example,
                        // 18:59 is hour 18 and gives "Buenas tardes", while 04:30 gives "Buenas
                        // noches". This reads the clock directly and does not depend on scene.
                        val hello = when (h) { in 5..11 -> "Buenos días"; in 12..18 -> "Buenas tardes"; else -> "Buenas noches" }
                        // Only the first word of the trimmed display name is used, so "  Ana María
                        // " becomes "Ana". A null or blank name gives an empty string, and the
                        // greeting then drops the comma.
                        val name = user?.displayName?.trim()?.substringBefore(' ').orEmpty()
                        Text(if (name.isNotEmpty()) "$hello, $name." else "$hello.", color = ink,
                            style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.SemiBold)
                        Text(dayText(Instant.now()), color = ink.copy(alpha = 0.8f))
                        Spacer(Modifier.height(6.dp))
                        val colors = ButtonDefaults.buttonColors(containerColor = ink.copy(alpha = 0.14f), contentColor = ink)
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // At night only the labels change; the two buttons still lead to
                            // breathing and help.
                            if (scene == Scene.Night) {
                                Button({ go(Screen.Breathing) }, colors = colors, content = Parts.volverADormir)
                                Button({ go(Screen.Help) }, colors = colors, content = Parts.lineasAyuda24h)
                            } else {
                                Button({ go(Screen.Breathing) }, colors = colors, content = MoodLabels.breatheButtonText)
                                Button({ go(Screen.Help) }, colors = colors, content = MoodLabels.crisisLinesButtonText)
                            }
                        }
                    }
                }
            }

            item(content = lambdaSectionEsto)
            item {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // While appts is null for a signed-in user, neither the next-appointment card
                    // nor the empty-state card appears; the empty state needs a loaded list with
                    // nothing upcoming.
                    if (user == null) {
                        SignInPrompt("Entra para ver aquí tu próxima cita y tus mensajes.") { go(Screen.Login) }
                    } else {
                        if (next != null) NextAppt(next, go)
                        else if (appts != null) AppCard {
                            Text("Aún no tienes citas próximas.", style = MaterialTheme.typography.titleMedium)
                            Spacer(Modifier.height(8.dp))
                            Button({ tab(Screen.Pros) }, content = Parts.verEspecialistas)
                        }
                        // upcoming comes from the caller, not from appts; the link shows only for
                        // 2 or more.
                        if (upcoming > 1) TextButton({ tab(Screen.Appts) }) {
                            Icon(Icons.Rounded.CalendarMonth, null, Modifier.size(18.dp))
                            Text("  Ver tus $upcoming citas próximas")
                        }
                        if (unreadCount > 0) AppCard(onClick = { tab(Screen.Chats) }) {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                IconBubble(Icons.AutoMirrored.Rounded.Chat)
                                // A count of 1 uses the singular sentence, and any larger count
                                // uses the plural with the number.
                                Text(if (unreadCount == 1) "Tienes mensajes nuevos en 1 conversación."
                                     else "Tienes mensajes nuevos en $unreadCount conversaciones.",
                                    Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                            }
                        }
                    }
                }
            }

            item(content = lambdaSectionComoLlegas)
            item {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The mood card needs an account, but the three quick actions below show for
                    // everyone.
                    if (user != null) MoodCard(go, tab)
                    else SignInPrompt("Entra para anotar cómo llegas cada día. Solo tú lo ves.") { go(Screen.Login) }
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        FilledTonalButton({ go(Screen.Breathing) }, content = MoodLabels.breatheTwoMinutesButtonText)
                        FilledTonalButton({ tab(Screen.Pros) }, content = MoodLabels.findSupportButtonText)
                        FilledTonalButton({ tab(Screen.Community) }, content = MoodLabels.talkToSomeoneButtonText)
                    }
                }
            }

            item(content = lambdaSectionCamino)
            item { StepList(steps) }

            item(content = lambdaSectionPara)
            // Each entry is destructured by position, myth first and fact second, into one card.
            items(Content.myths) { (myth, fact) ->
                AppCard {
                    Text("Mito: $myth", style = MaterialTheme.typography.titleSmall)
                    Spacer(Modifier.height(6.dp))
                    Text("Realidad: $fact", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }

            item(content = lambdaHeadlinePsicologico)
            item { Button({ tab(Screen.Pros) }, content = lambdaVerEspecialistas) }
            item { OutlinedButton({ tab(Screen.Community) }, Modifier.fillMaxWidth(), content = lambdaForosButtonText) }
            // The card is added only when a URL is set; title and summary are each skipped when
            // blank.
            if (Content.petitionUrl.isNotBlank()) item {
                AppCard {
                    if (Content.petitionTitle.isNotBlank()) Text(Content.petitionTitle, style = MaterialTheme.typography.titleMedium)
                    if (Content.petitionSummary.isNotBlank()) Text(Content.petitionSummary, style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.height(8.dp))
                    // ctx was read from LocalContext during composition at the top, because the
                    // click handler runs outside composition and cannot read it.
                    Button({ openUrl(ctx, Content.petitionUrl) }, content = lambdaChangeOrgButtonText)
                }
            }

            item(content = lambdaLabelDiagnostico)
            item { FilledTonalButton({ go(Screen.Help) }, content = Parts.lineas24h) }
        }
    }
}

// Próxima cita: especialista, cuándo, Unirse (sala abierta) / Chat y la nota "Antes de tu cita".
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun NextAppt(a: Appt, go: (Screen) -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // All three states are keyed on a.id. When a different appointment becomes next, the draft,
    // edit mode and saving flag reset. With the same id they persist even if preNote changes
    // underneath.
    var editing by remember(a.id) { mutableStateOf(false) }
    var note by remember(a.id) { mutableStateOf(a.preNote) }
    var saving by remember(a.id) { mutableStateOf(false) }
    // Tapping the card body opens the detail, and the inner buttons handle their own clicks.
    AppCard(onClick = { go(Screen.ApptDetail(a.id)) }) {
        Text(a.profileName, style = MaterialTheme.typography.titleMedium)
        Text("${dayText(a.start)} · ${timeText(a.start)} · ${if (a.online) "En línea" else "Presencial"}",
            color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold)
        if (a.service.isNotBlank()) Text(a.service, color = MaterialTheme.colorScheme.onSurfaceVariant)
        if (a.status == "pending") Text("Pendiente de confirmar", style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(10.dp))
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            CallButton(a) { go(Screen.ProDetail(a.profileId)) }
            FilledTonalButton({ go(Screen.Chat(a.id)) }, content = Parts.chat)
        }
        if (editing) {
            OutlinedTextField(
                note, { note = it }, Modifier.fillMaxWidth().padding(top = 10.dp),
                label = Parts.antesDeTuCita, placeholder = Parts.ejemploDescripcion, minLines = 3,
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // Cancel throws the draft away by restoring the saved note.
                TextButton({ editing = false; note = a.preNote }, content = Parts.cancelar)
                Button({
                    // saving disables Save until the coroutine ends, which blocks a second save
                    // from starting while one is in flight.
                    saving = true
                    scope.launch {
                        // On success edit mode closes; the shown note comes from a, so it changes
                        // only when the caller passes an updated Appt. On any exception a short
                        // toast appears and the draft stays for a retry.
                        runCatching { Repo.setPreNote(a.id, note) }
                            .onSuccess { editing = false }
                            .onFailure { Toast.makeText(ctx, "No se pudo guardar.", Toast.LENGTH_SHORT).show() }
                        // This runs after either outcome, so the button is re-enabled whether the
                        // save worked or failed.
                        saving = false
                    }
                }, enabled = !saving, content = Parts.guardar)
            }
        } else {
            // The draft is reseeded from the saved note, because remember(a.id) would otherwise
            // keep older text if preNote changed for the same appointment.
            TextButton({ note = a.preNote; editing = true }) {
                Icon(Icons.Rounded.EditNote, null, Modifier.size(18.dp))
                Spacer(Modifier.size(6.dp))
                Parts.antesDeTuCita()
            }
            if (a.preNote.isNotBlank()) Text(a.preNote, style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

// Lista de pasos del camino, con cuántos van hechos.
@Composable
private fun StepList(steps: List<Step>) {
    AppCard {
        // The header counts done steps against the total; for example, two finished steps out of
        // four read "2 de 4".
        Text("${steps.count { it.done }} de ${steps.size}", style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
        for (s in steps) Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = s.onClick).padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Done steps show a filled check in primary with muted text. Pending steps show an
            // empty circle with full-contrast text, so the remaining work stands out.
            Icon(if (s.done) Icons.Rounded.CheckCircle else Icons.Rounded.RadioButtonUnchecked, null,
                tint = if (s.done) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant)
            Text(s.text, Modifier.weight(1f),
                color = if (s.done) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface)
        }
    }
}
