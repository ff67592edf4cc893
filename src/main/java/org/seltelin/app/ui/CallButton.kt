package org.seltelin.app.ui

import android.app.Activity
import android.net.Uri
import android.view.View

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.mireto.realtimekit.models.RtkMeetingInfo
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.RealtimeKitUIInfo
import org.seltelin.app.data.Appt

/**
 * Sets keepScreenOn to false on disposal, whatever value it held before.
 */
private class KeepScreenOnDispose(private val view: View) : DisposableEffectResult {
    override fun dispose() { view.keepScreenOn = false }
}

// Los contenidos fijos de este archivo están en ComposableSingletonsCallButtonKt: aquí solo van
// lambdas que usan la cita o el estado (si no, el compilador crearía su propia clase de singletons).
private typealias CallLabels = ComposableSingletonsCallButtonKt

// Videollamada de una cita. En Seltelin (callPlatform "seltelin", callLink
// "https://<dominio base>/?token=<token de la reunión>"): sala de espera con la pantalla encendida
// hasta que la sala se abre, el aviso sonoro y la reunión dentro de la app; al volver, entrar otra
// vez, agendar la siguiente sesión o listo. En otra plataforma, «Unirse» abre su enlace.
@Composable
fun CallButton(a: Appt, onBook: () -> Unit) {
    val ctx = LocalContext.current
    if (a.callPlatform != "seltelin") {
        if (a.callOpen && a.callLink.isNotBlank()) Button({ openUrl(ctx, a.callLink) }, content = ComposableSingletonsHomePartsKt.unirse)
        return
    }
    var stage by remember(a.id) { mutableStateOf(Stage.Idle) }
    var after by remember(a.id) { mutableStateOf(false) }
    // La sala está abierta con la misma regla que «Unirse»: la llamada abierta y su enlace puesto.
    val open = a.callOpen && a.callLink.isNotBlank()
    LaunchedEffect(stage, open) {
        if (stage == Stage.Waiting && open) stage = Stage.Ready
        if (stage == Stage.Ready) {
            Sound.chime(ctx)
            val link = Uri.parse(a.callLink)
            RealtimeKitUIBuilder.build(RealtimeKitUIInfo(ctx as Activity,
                RtkMeetingInfo(link.getQueryParameter("token").orEmpty(), baseDomain = link.host.orEmpty())))
            stage = Stage.Joining
        }
    }
    // La reunión tapa esta pantalla; cuando vuelve a primer plano, la llamada terminó.
    if (stage == Stage.Joining) {
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        var away by remember { mutableStateOf(!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) }
        LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) { away = true }
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { if (away) { stage = Stage.Idle; after = true } }
    }
    if (a.online && (a.isUpcoming || a.callOpen)) Button({ stage = Stage.Waiting }, enabled = stage == Stage.Idle, content = CallLabels.seltelinCallButtonContent)

    if (stage == Stage.Waiting) Dialog({ stage = Stage.Idle }, DialogProperties(usePlatformDefaultWidth = false)) {
        val view = LocalView.current
        DisposableEffect(view) {
            view.keepScreenOn = true
            KeepScreenOnDispose(view)
        }
        Surface(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)) {
                IconButton({ stage = Stage.Idle }, Modifier.align(Alignment.Start), content = CallLabels.leaveWaitingRoomIcon)
                Spacer(Modifier.weight(1f))
                CircularProgressIndicator()
                Text("Sala de espera", style = MaterialTheme.typography.headlineSmall)
                Text("Tu sesión con ${a.profileName} es ${whenText(a.start)}. Entrarás en cuanto se abra la sala.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
                Spacer(Modifier.weight(1f))
            }
        }
    }

    if (after) AlertDialog(
        onDismissRequest = { after = false },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Terminó tu sesión con ${a.profileName}. ¿Cómo sigues?", style = MaterialTheme.typography.titleMedium)
                Button({ after = false; onBook() }, Modifier.fillMaxWidth(), content = CallLabels.bookNextSessionButtonContent)
            }
        },
        confirmButton = { TextButton({ after = false }, content = CallLabels.doneButtonText) },
        dismissButton = { TextButton({ after = false; stage = Stage.Waiting }, content = CallLabels.rejoinButtonText) },
    )
}
