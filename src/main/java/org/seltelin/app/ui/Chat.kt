package org.seltelin.app.ui

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Chat
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import java.time.Instant
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.launch
import org.seltelin.app.data.Appt
import org.seltelin.app.data.Msg
import org.seltelin.app.data.Repo

/**
 * Lo leído de cada chat: prefs "chats", id de la cita -> epoch ms de la última lectura
 * (work/Alerts.kt lo lee para no avisar de mensajes ya vistos).
 */
object ChatSeen {
    private var prefs: SharedPreferences? = null
    // Lecturas marcadas en esta sesión, observables para que las insignias se actualicen.
    private val marked = mutableStateMapOf<String, Long>()

    // Solo abre el archivo la primera vez; las siguientes llamadas no hacen nada.
    fun load(ctx: Context) {
        if (prefs == null) prefs = ctx.applicationContext.getSharedPreferences("chats", Context.MODE_PRIVATE)
    }

    // Sin leer: el último mensaje es del especialista y llegó después de la última lectura.
    fun isUnread(apptId: String, last: Msg?): Boolean {
        val at = last?.at ?: return false
        val seen = marked[apptId] ?: prefs?.getLong(apptId, 0L) ?: 0L
        return last.role == "pro" && at.toEpochMilli() > seen
    }

    fun markRead(ctx: Context, apptId: String) {
        load(ctx)
        val now = System.currentTimeMillis()
        prefs?.edit()?.putLong(apptId, now)?.apply()
        marked[apptId] = now
    }
}

// Citas con chat: confirmadas o completadas, de la más antigua a la más reciente.
fun chatAppts(appts: List<Appt>?): List<Appt> =
    (appts ?: emptyList()).filter { it.status == "confirmed" || it.status == "completed" }.sortedBy { it.start }

// Un hilo por especialista: sus citas con chat, en orden.
fun chatThreads(appts: List<Appt>?): List<List<Appt>> =
    chatAppts(appts).groupBy { it.profileId }.values.toList()

// Las citas con el mismo especialista que a (incluida a), cuyos mensajes se muestran juntos.
fun chatPair(appts: List<Appt>?, a: Appt?): List<Appt> {
    if (a == null) return emptyList()
    return (chatAppts(appts).filter { it.profileId == a.profileId } + a).distinctBy { it.id }.sortedBy { it.start }
}

private fun msgTime(t: Instant): String = if (isToday(t)) timeText(t) else dayText(t)

@Composable
fun ChatsScreen(
    appts: List<Appt>?,
    last: SnapshotStateMap<String, Msg?>,
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
    gateGuest: Boolean,
    signedIn: Boolean,
    onSignIn: () -> Unit,
) {
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Text("Chats", Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp), style = MaterialTheme.typography.headlineLarge)
        if (gateGuest && !signedIn) {
            Column(Modifier.padding(16.dp)) {
                SignInPrompt("Inicia sesión para chatear con tu especialista.", onSignIn)
            }
            return@Column
        }
        if (appts == null) {
            Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            return@Column
        }
        // El hilo con el mensaje más reciente va primero; sin mensajes, cuenta la cita más reciente.
        val threads = chatThreads(appts).sortedByDescending { th ->
            th.mapNotNull { last[it.id]?.at }.maxOrNull() ?: th.last().start
        }
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            if (threads.isEmpty()) item(content = chatEmptyArt)
            items(threads, key = { it.last().id }) { th ->
                // Se abre la cita más reciente del hilo; el chat muestra el resto junto.
                val a = th.last()
                val open = remember(onOpen, a) { OpenChatAction(onOpen, a) }
                val m = th.mapNotNull { last[it.id] }.maxByOrNull { it.at ?: Instant.MIN }
                val unread = th.any { ChatSeen.isUnread(it.id, last[it.id]) }
                AppCard(onClick = open) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        IconBubble(Icons.AutoMirrored.Rounded.Chat)
                        Column(Modifier.weight(1f)) {
                            Text(a.profileName, style = MaterialTheme.typography.titleMedium,
                                fontWeight = if (unread) FontWeight.Bold else null)
                            Text(
                                when {
                                    m == null -> "Aún no hay mensajes"
                                    m.role == "patient" -> "Tú: ${m.text}"
                                    else -> m.text
                                },
                                color = if (unread) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                                maxLines = 1, overflow = TextOverflow.Ellipsis,
                            )
                        }
                        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            m?.at?.let { Text(msgTime(it), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp) }
                            if (unread) Box(Modifier.size(10.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary))
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun ChatScreen(appt: Appt?, onBack: () -> Unit, pair: List<Appt>) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize().statusBarsPadding().imePadding()) {
        TopBar(appt?.profileName ?: "Chat", onBack)
        // Null mientras cargan las citas.
        if (appt == null) {
            Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            return@Column
        }
        // Los hilos de todas las citas con este especialista, unidos en orden.
        val ids = pair.map { it.id }.ifEmpty { listOf(appt.id) }
        val msgs by remember(ids) {
            combineTransform(ids.map { Repo.messages(it) }) { emitSortedMessages(it) }
        }.collectAsState(null)
        val photo = remember(appt.profileId) { mutableStateOf<String?>(null) }
        LaunchedEffect(appt.profileId) { loadChatPhoto(appt, photo) }
        // Abrir el chat (y cada mensaje nuevo mientras está abierto) lo marca como leído.
        LaunchedEffect(ids, msgs) { ids.forEach { ChatSeen.markRead(ctx, it) } }
        val state = rememberLazyListState()
        LaunchedEffect(msgs?.size) { msgs?.let { if (it.isNotEmpty()) state.animateScrollToItem(it.size) } }
        var text by remember { mutableStateOf("") }

        val list = msgs
        if (list == null) {
            Box(Modifier.weight(1f).fillMaxWidth(), Alignment.Center) { CircularProgressIndicator() }
        } else LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            state = state,
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            item(content = chatPrivacyNotice)
            items(list, key = { it.id }) { m ->
                val mine = m.role == "patient"
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    if (!mine) {
                        val u = photo.value
                        if (!u.isNullOrBlank()) AsyncImage(u, null, Modifier.size(28.dp).clip(CircleShape))
                        else Box(Modifier.size(28.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceContainerHigh))
                        Box(Modifier.size(6.dp))
                    }
                    Column(
                        Modifier.widthIn(max = 300.dp).clip(RoundedCornerShape(16.dp))
                            .background(if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerHigh)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        Text(m.text)
                        m.at?.let { Text(msgTime(it), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp) }
                    }
                }
            }
        }
        Row(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(text, { text = it }, Modifier.weight(1f), placeholder = escribeUnMensajeField, maxLines = 4)
            IconButton(
                {
                    val t = text
                    text = ""
                    scope.launch {
                        runCatching { Repo.send(appt.id, t) }.onFailure {
                            text = t
                            Toast.makeText(ctx, "No se pudo enviar. Inténtalo de nuevo.", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                enabled = text.isNotBlank(),
                content = enviarIcon,
            )
        }
    }
}
