/*
 * Three audio states; only AudioEnabled carries a selected device, which may be null.
 */
package com.mireto.realtimekit.ui.states

import com.mireto.realtimekit.media.AudioDevice

sealed class AudioState {
    class AudioEnabled(val selectedAudioDevice: AudioDevice?) : AudioState()
    object AudioBlocked : AudioState()
    object AudioDisabled : AudioState()
}
