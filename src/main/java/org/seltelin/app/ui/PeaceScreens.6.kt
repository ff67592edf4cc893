package org.seltelin.app.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import org.seltelin.app.peace.Ambient
import org.seltelin.app.peace.Voice

// Small helper callbacks and value readers used by the meditation, breathing and calm screens.

private fun onStopAndBack(
    onBack: () -> Unit,
    isActive: MutableState<Boolean>,
    isVoiceOn: MutableState<Boolean>,
    ambient: MutableState<Ambient>,
    context: Context
) {
    // Stopping runs before onBack, so the session state is reset before the caller leaves the
    // screen.
    stopMeditation(isActive, isVoiceOn, ambient, context)
    onBack()
}

private fun onVoiceToggled(preferences: SharedPreferences, isVoiceOn: MutableState<Boolean>) {
    // The flag is flipped first, and the next line reads it back, so the stored value always
    // matches the new state.
    setVoiceEnabled(isVoiceOn, !isVoiceEnabled(isVoiceOn))
    preferences.edit().putBoolean("voz", isVoiceEnabled(isVoiceOn)).apply()
}

private fun breathProgress(duration: Long, elapsed: MutableLongState): Float {
    // The ratio is clamped to 0..1. For example, 5000 ms elapsed of a 4000 ms duration gives 1.25,
    // which becomes 1.
    return (elapsedMillis(elapsed).toFloat() / duration.toFloat()).coerceIn(0f, 1f)
}

private fun meditationProgress(duration: Long, elapsed: MutableLongState): Float {
    return (elapsedMillis(elapsed).toFloat() / duration.toFloat()).coerceIn(0f, 1f)
}

private fun onStepChanged(step: Int, state: MutableIntState) {
    updateMeditationStep(state, step)
}

private fun onBreathCountChanged(count: Int, state: MutableIntState) {
    updateBreathCount(state, count)
}

private fun onVoiceSwitched(preferences: SharedPreferences, state: MutableState<Boolean>, enabled: Boolean) {
    setVoiceEnabled(state, enabled)
    // Uses the same "voz" key as onVoiceToggled, so both paths persist one shared setting.
    preferences.edit().putBoolean("voz", enabled).apply()
    // The greeting plays only when the voice is switched on.
    if (enabled) Voice.say("Hola. Aquí estoy para acompañarte.")
}

private fun onAmbientSelected(ambient: Ambient, state: MutableState<Ambient>) {
    setAmbient(state, ambient)
}

private fun breathingOrbValue(state: State<Float>): Float {
    return state.value
}

private fun setPeaceStep(state: MutableIntState, i: Int) {
    state.intValue = i
}

private fun calmBackdropValue(state: State<Float>): Float {
    return state.value
}

private fun meditationOrbScale(state: State<Float>): Float {
    return state.value
}

private fun meditationOrbAlpha(state: State<Float>): Float {
    return state.value
}

private fun updateMeditationStep(state: MutableIntState, i: Int) {
    state.intValue = i
}

private fun updateBreathCount(state: MutableIntState, i: Int) {
    state.intValue = i
}

private fun setAmbient(state: MutableState<Ambient>, ambient: Ambient) {
    state.value = ambient
}

private fun setElapsedMillis(state: MutableLongState, l: Long) {
    state.longValue = l
}

private fun colorValue(state: State<Color>): Long {
    // Color.value is a ULong, and toLong keeps its bits, so the result can be negative.
    return state.value.value.toLong()
}
