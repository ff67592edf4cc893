/*
 * Hosts the whole app UI. It follows the Firebase sign-in state, streams the signed-in user's
 * appointments, keeps the latest message of each chat appointment, and derives unread and badge
 * counts from them. Appointment and message lists are handed to Alerts whenever they change.
 * Navigation is a stack of Screen values, and AnimatedContent shows the last entry: go pushes, tab
 * resets the stack to one tab and back pops. A shared forward flag, set by each of these, picks
 * the slide direction. Tab screens get a bottom bar or a side rail drawn over the Scaffold, and a
 * first-run welcome overlay covers everything.
 */
package org.seltelin.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Chat
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Medication
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.seltelin.app.data.Msg
import org.seltelin.app.data.Repo
import org.seltelin.app.work.Alerts
import org.seltelin.app.work.Push

/**
 * Top-level destinations: when the current screen is one of these, the bar or rail is shown, and
 * moving between two of them fades instead of sliding.
 */
private val TABS = setOf(
    Screen.Home, Screen.Pros, Screen.Appts, Screen.Chats,
    Screen.Meds, Screen.Community, Screen.Profile
)

/**
 * When openAppt is non-null it is an appointment id to open on arrival, as its chat if openChat is
 * true and as its detail otherwise; onOpened is called once that navigation is done.
 */
@Composable
fun AppRoot(openAppt: String?, openChat: Boolean, onOpened: () -> Unit) {
    val ctx = LocalContext.current
    // Seeded from the current Firebase user and then kept in sync by the listener below, so a uid
    // change recomposes everything keyed on it.
    var user by remember { mutableStateOf(Repo.auth.currentUser) }
    DisposableEffect(Unit) {
        val l = FirebaseAuth.AuthStateListener { user = it.currentUser }
        // The DisposableEffect block must end with a disposal result; the AuthListenerDisposable
        // built from the same listener is what runs when AppRoot leaves composition.
        Repo.auth.addAuthStateListener(l); AuthListenerDisposable(l)
    }
    val uid = user?.uid
    // Keyed on uid, so registration runs again when a different user signs in, and nothing runs on
    // sign-out.
    LaunchedEffect(uid) { if (user != null) Push.register() }

    // The flow is rebuilt only when uid changes. Starting with null lets later code tell "not
    // loaded yet" (null) from "no appointments" (empty list); signed-out users get an empty list.
    val appts by remember(uid) {
        if (uid != null) Repo.myAppointments(uid) else flowOf(emptyList())
    }.collectAsState(null)
    // Avisos locales de las citas.
    LaunchedEffect(appts) { if (appts != null) Alerts.processAppointments(ctx, appts!!) }

    // Último mensaje por cita.
    ChatSeen.load(ctx)
    // Maps appointment id to its latest message; remember(uid) drops the whole map when the user
    // changes.
    val last = remember(uid) { mutableStateMapOf<String, Msg?>() }
    val chatIds = chatAppts(appts).map { it.id }
    // chatIds is a new list on every recomposition, but the effect is keyed by list equality, so
    // collectors restart only when the ids change. Restarting cancels the previous collectors,
    // because they are launched as children of this effect's scope.
    LaunchedEffect(chatIds) {
        chatIds.forEach { id ->
            launch { collectLastMessage(id, last) }
        }
    }
    // Hilos con algún mensaje sin leer (ChatSeen).
    val unreadCount = chatThreads(appts).count { th -> th.any { ChatSeen.isUnread(it.id, last[it.id]) } }
    // Avisos de los últimos mensajes de cada cita.
    LaunchedEffect(last.toMap()) {
        val list = appts ?: emptyList()
        // Pairs each collected message with its appointment, skipping ids no longer in the list
        // and ids with no message yet. Keying the effect on last.toMap() makes it rerun whenever
        // the map's contents change.
        val latest = last.mapNotNull { (id, m) ->
            val a = list.find { it.id == id }
            if (a != null && m != null) a to m else null
        }
        Alerts.processMessages(ctx, latest)
    }

    // Navigation stack, whose top entry is the visible screen. It is not keyed on uid, so it
    // survives sign-in and sign-out.
    var stack = remember { mutableStateListOf<Screen>(Screen.Home) }
    val cur = stack.last()
    // Read by transitionSpec when the screen changes, so go and tab set it to true, and back sets
    // it to false, before changing the stack.
    val forward = remember { mutableStateOf(true) }
    fun go(s: Screen) = appRootGo(stack, forward, s)
    fun tab(s: Screen) = appRootTab(stack, forward, s)
    // Never removes the last entry, so the stack is never empty and stack.last() above cannot
    // fail.
    fun back() { if (stack.size > 1) { forward.value = false; stack.removeAt(stack.size - 1) } }
    // Abre la pantalla si hay sesión; si no, el inicio de sesión.
    val authed: (Screen) -> Unit =
        { target -> go(if (Repo.uid == null) Screen.Login else target) }

    // Only intercepts system back while there is something to pop; on a lone tab the press goes on
    // to the default handling.
    BackHandler(enabled = stack.size > 1) { back() }
    LaunchedEffect(openAppt) {
        // Resetting to the Appts tab first means back from the opened screen lands on the
        // appointment list. For openAppt "a1" with openChat true, the stack becomes [Appts,
        // Chat("a1")]. The effect is keyed on openAppt, so the same id arriving again does not
        // reopen it.
        if (openAppt != null) { tab(Screen.Appts); go(if (openChat) Screen.Chat(openAppt) else Screen.ApptDetail(openAppt)); onOpened() }
    }
    // After a sign-in, if the login screen is on top it is popped, revealing the screen beneath
    // it.
    LaunchedEffect(uid) { if (uid != null && cur == Screen.Login) back() }

    val isTab = cur in TABS
    // Counts upcoming appointments, giving 0 while they are still loading; the count is passed to
    // Home.
    val upcoming = (appts ?: emptyList()).count { it.isUpcoming }

    // Destinos de la navegación. `badgeCount` da la insignia de cada uno:
    // chats sin leer en Chats y citas confirmadas de hoy en Citas.
    val tabs = listOf(
        Triple(Screen.Home, Icons.Rounded.Home, "Inicio"),
        Triple(Screen.Pros, Icons.Rounded.Search, "Buscar"),
        Triple(Screen.Appts, Icons.Rounded.CalendarMonth, "Citas"),
        Triple(Screen.Chats, Icons.AutoMirrored.Rounded.Chat, "Chats"),
        Triple(Screen.Meds, Icons.Rounded.Medication, "Medicinas"),
        Triple(Screen.Community, Icons.Rounded.Groups, "Foros"),
        Triple(Screen.Profile, Icons.Rounded.Settings, "Ajustes")
    )
    // For Appts, only appointments that are confirmed, upcoming and starting today count. For
    // example, one confirmed appointment today plus one pending appointment today gives 1.
    fun badgeCount(s: Screen): Int = when (s) {
        Screen.Chats -> unreadCount
        Screen.Appts -> (appts ?: emptyList()).count {
            it.status == "confirmed" && it.isUpcoming && isToday(it.start)
        }
        else -> 0
    }

    val hazeState = remember { HazeState() }
    val welcomed = UiPrefs.welcomed
    val glass = UiPrefs.glass
    val rail = useRail()                            // navegación lateral (rail)

    // Children are drawn in order, so the Scaffold content sits at the bottom, the bar and rail
    // above it, and the welcome overlay above all.
    Box(Modifier.fillMaxSize()) {
        GlassRoot(state = hazeState) {
                Scaffold(
            bottomBar = {
                // Reserva el hueco del menú inferior (y de la barra del sistema)
                // solo si ese menú se está mostrando.
                if (isTab && !rail) Spacer(Modifier.navigationBarsPadding().height(80.dp))
            },
            containerColor = if (glass) Color.Transparent
                              else MaterialTheme.colorScheme.surface
        ) { pad ->
            // Deja hueco a la izquierda para el rail lateral.
            Box(Modifier.padding(pad).padding(start = if (isTab && rail) 80.dp else 0.dp).fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            // Tablet: el ancho se acota a 860 dp y el contenido se centra.
            // Las pantallas a pantalla completa se quedan a todo el ancho.
            val fullBleed = cur == Screen.Home || cur == Screen.Peace || cur == Screen.Meditate || cur == Screen.Login
            // Forward example in a 1000 px wide container: the new screen starts at +500 px and
            // slides in, while the old one moves out to about -166 px. Going back mirrors these
            // offsets.
            AnimatedContent(
                targetState = cur,
                modifier = Modifier.fillMaxHeight().then(if (isTablet() && !fullBleed) Modifier.widthIn(max = 860.dp) else Modifier).fillMaxWidth(),
                transitionSpec = {
                    val spec = tween<IntOffset>(320, easing = FastOutSlowInEasing)
                    when {
                        // Entre pestañas principales: fundido suave (sin deslizar).
                        targetState in TABS && initialState in TABS ->
                            (fadeIn(tween(220)) + scaleIn(initialScale = 0.97f)) togetherWith fadeOut(tween(120))
                        // Entrar a una pantalla más profunda.
                        forward.value -> (slideInHorizontally(spec) { it / 2 } + fadeIn()) togetherWith
                            (slideOutHorizontally(spec) { -it / 6 } + fadeOut())
                        // Volver atrás.
                        else -> (slideInHorizontally(spec) { -it / 6 } + fadeIn()) togetherWith
                            (slideOutHorizontally(spec) { it / 2 } + fadeOut())
                    }
                },
                label = "pantallas"
            ) { s ->
                when (s) {
                // The AppRootTab and AppRootGo objects are remembered, so the same instances are
                // passed while Home stays composed.
                Screen.Home -> HomeScreen(user, appts, unreadCount, upcoming, remember { AppRootTab(stack, forward) }, authed, remember { AppRootGo(stack, forward) })
                // As a tab, the search screen gets no topic and no back action; the SearchTopic
                // variant below passes both.
                Screen.Pros -> ProsScreen(null, { go(Screen.ProDetail(it)) })
                is Screen.SearchTopic -> ProsScreen(s.topic, { go(Screen.ProDetail(it)) }, ::back)
                Screen.Community -> CommunityScreen(remember { AppRootGo(stack, forward) }, authed)
                // The last callback switches to the Pros tab, which clears the stack instead of
                // pushing on top of Appts.
                Screen.Appts -> ApptsScreen(user, appts, last, remember { AppRootGo(stack, forward) }, { go(Screen.Login) }, { tab(Screen.Pros) })
                Screen.Profile -> ProfileScreen(user, remember { AppRootGo(stack, forward) }, { go(Screen.Login) }, ::back, gateGuest = true)
                Screen.Login -> LoginScreen(::back)

                is Screen.ProDetail -> ProDetailScreen(s.id, appts, ::back, { d, t -> authed(Screen.Book(s.id, d, t)) }, { authed(Screen.Review(s.id)) }, { go(Screen.SearchTopic(it)) })
                is Screen.Book -> BookScreen(s.proId, s.day, s.time, ::back) { tab(Screen.Appts) }
                is Screen.Review -> ReviewScreen(s.proId, ::back)
                is Screen.ApptDetail -> { val a = appts?.find { it.id == s.id }
                    // The appointment is looked up by id in the current list, so the screen
                    // receives null while appointments are loading or if the id is not among them.
                    ApptDetailScreen(a, ::back, { go(Screen.Chat(s.id)) }, { go(Screen.ProDetail(it)) }) }
                is Screen.Chat -> { val a = appts?.find { it.id == s.id }; ChatScreen(a, ::back, chatPair(appts, a)) }
                // Sign-in state reaches the screen as signedIn together with a login action that
                // pushes Login.
                Screen.Chats -> ChatsScreen(appts, last, ::back, { go(Screen.Chat(it)) }, gateGuest = true,
                    signedIn = user != null, onSignIn = { go(Screen.Login) })
                Screen.Meds -> MedsScreen(::back, { go(Screen.Chat(it)) }, asTab = true,
                    uid = user?.uid, onLogin = { go(Screen.Login) })

                is Screen.Forum -> ForumScreen(s.slug, ::back, { go(Screen.Post(it)) }, { authed(Screen.NewPost(s.slug)) })
                is Screen.Post -> PostScreen(s.id, ::back, { go(Screen.Login) })
                is Screen.NewPost -> NewPostScreen(s.slug, ::back)
                is Screen.Question -> QuestionScreen(s.id, ::back, { go(Screen.ProDetail(it)) }, { go(Screen.SearchTopic(it)) })
                Screen.Ask -> AskScreen(::back)
                is Screen.Cause -> CauseScreen(s.slug, ::back, { go(Screen.Login) }, { go(Screen.Forum(it)) })
                // Breathing and Peace are pushed on top of Help, so back returns here.
                Screen.Help -> HelpScreen(::back, { go(Screen.Breathing) }, { go(Screen.Peace) })
                Screen.Breathing -> BreathingScreen(::back)
                Screen.EditProfile -> EditProfileScreen(::back)
                Screen.Peace -> PeaceScreen(::back, { go(Screen.Meditate) }, { go(Screen.Breathing) })
                Screen.Meditate -> MeditateScreen(::back)
                }
            }
            }
            }
        }

        // Built once per composition and shared by the bar and the rail, so both show the same
        // badges.
        val items = tabs.map { (s, icon, label) -> MiniTab(s, icon, label, badgeCount(s)) }

        // Menú inferior.
        AnimatedVisibility(
            visible = isTab && !rail,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut()
        ) {
            // Selecting an item resets the stack to that tab rather than pushing it.
            MiniNavBar(
                items = items,
                current = cur,
                onSelect = { tab(it) }
            )
        }
        // Navegación lateral (rail).
        AnimatedVisibility(
            visible = isTab && rail,
            modifier = Modifier.align(Alignment.CenterStart),
            enter = slideInHorizontally { -it } + fadeIn(),
            exit = slideOutHorizontally { -it } + fadeOut()
        ) {
            MiniNavRail(
                items = items,
                current = cur,
                onSelect = { tab(it) }
            )
        }

        // Primer arranque: bienvenida a pantalla completa. Por encima de todo.
        if (!welcomed) {
            // Both actions mark the welcome as seen. onLogin also pushes Login, so Login is on top
            // once the overlay goes away.
            WelcomeScreen(
                onStart = { UiPrefs.setWelcomed(ctx) },
                onLogin = { UiPrefs.setWelcomed(ctx); go(Screen.Login) }
            )
        }
    }

}

/** Abre [s] encima de la pantalla actual (navegación hacia delante). */
fun appRootGo(stack: SnapshotStateList<Screen>, forward: MutableState<Boolean>, s: Screen) {
    // The flag is set before the push so that the transition for this change slides forward.
    forward.value = true; stack.add(s)
}

/** Cambia a la pestaña [tab]: vacía la pila y deja solo esa pantalla. */
fun appRootTab(stack: SnapshotStateList<Screen>, forward: MutableState<Boolean>, tab: Screen) {
    // Leaves exactly one entry, which disables the back handler. Coming from a deep screen (for
    // example, after booking), the change slides forward; between two tabs, the fade applies
    // instead.
    forward.value = true; stack.clear(); stack.add(tab)
}
