/*
 * An internal singleton that holds the numeric codes and default texts used by the HostError
 * subclasses. As an ErrorStringProvider, it also names each subclass for the inherited string
 * formatting.
 */
package com.mireto.realtimekit.host

import com.mireto.realtimekit.errors.ErrorStringProvider

internal object HostErrorUtils : ErrorStringProvider<HostError>() {
    const val ERR_CODE_PIN_PERMISSION_DENIED = 3000
    const val ERR_CODE_MUTE_VIDEO_PERMISSION_DENIED = 3002
    const val ERR_CODE_MUTE_AUDIO_PERMISSION_DENIED = 3003
    const val ERR_CODE_KICK_PERMISSION_DENIED = 3006

    const val ERR_DESC_PIN_PERMISSION_DENIED =
        "Failed to unpin peer"
    const val ERR_DESC_MUTE_VIDEO_PERMISSION_DENIED =
        "Failed to mute video"
    const val ERR_DESC_MUTE_AUDIO_PERMISSION_DENIED =
        "Failed to mute audio"
    const val ERR_DESC_KICK_PERMISSION_DENIED =
        "Failed to kick"

    /**
     * Every current subclass has its own branch. A new HostError subclass left out of this list
     * raises no compile error and is named "HostError" through the else branch.
     */
    override fun getErrorClassName(error: HostError): String {
        return when (error) {
            is HostError.PinPermissionDenied -> "PinPermissionDenied"
            is HostError.MuteVideoPermissionDenied -> "MuteVideoPermissionDenied"
            is HostError.MuteAudioPermissionDenied -> "MuteAudioPermissionDenied"
            is HostError.KickPermissionDenied -> "KickPermissionDenied"
            else -> "HostError"
        }
    }
}
