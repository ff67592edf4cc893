package org.seltelin.app.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import org.seltelin.app.peace.Ambient
import org.seltelin.app.peace.PeaceEngine
import org.seltelin.app.peace.Voice

private fun getDuration(state: MutableIntState) = state.intValue
private fun getInterval(state: MutableIntState) = state.intValue
private fun getAmbient(state: MutableState<Ambient?>) = state.value
private fun getVoiceOn(state: MutableState<Boolean>) = state.value
private fun setVoiceOn(state: MutableState<Boolean>, b: Boolean) { state.value = b }
private fun getRunning(state: MutableState<Boolean>) = state.value
private fun setRunning(state: MutableState<Boolean>, b: Boolean) { state.value = b }
private fun getPaused(state: MutableState<Boolean>) = state.value
private fun setPaused(state: MutableState<Boolean>, b: Boolean) { state.value = b }
private fun getElapsed(state: MutableLongState) = state.longValue
private fun getDone(state: MutableState<Boolean>) = state.value
private fun setDone(state: MutableState<Boolean>, b: Boolean) { state.value = b }

// Keeps the screen on while the meditation is running.
private fun DisposableEffectScope.keepScreenOnEffect(
    view: View,
    running: MutableState<Boolean>,
): DisposableEffectResult {
    view.keepScreenOn = getRunning(running)
    // Clearing the flag on dispose means leaving the screen never keeps the display on, even while
    // running is still true.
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
    // Elapsed, done and paused are reset before running turns true, so anything reacting to
    // running sees a fresh session.
    setElapsed(elapsed, 0L)
    setDone(done, false)
    setPaused(paused, false)
    setRunning(running, true)
    Sound.bell(context, true)
    // Skipped when no ambient is chosen; otherwise it starts at level 0.45.
    getAmbient(ambient)?.let { PeaceEngine.set(context, it, 0.45f) }
}

private fun stopMeditation(
    running: MutableState<Boolean>,
    paused: MutableState<Boolean>,
    ambient: MutableState<Ambient?>,
    context: Context,
) {
    // Elapsed and done are kept, so a stopped session's time stays readable until the next start.
    setRunning(running, false)
    setPaused(paused, false)
    Voice.stop()
    getAmbient(ambient)?.let { PeaceEngine.set(context, it, 0f) }
}
