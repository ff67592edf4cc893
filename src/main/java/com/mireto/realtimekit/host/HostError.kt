/*
 * Host-action failures form a sealed RtkError hierarchy in which each subclass fixes its code and
 * message from the constants in HostErrorUtils. toString hands formatting to that same object.
 */
package com.mireto.realtimekit.host

import com.mireto.realtimekit.errors.RtkError

sealed class HostError(override val code: Int, override val message: String) : RtkError {

    class PinPermissionDenied : HostError(
        code = HostErrorUtils.ERR_CODE_PIN_PERMISSION_DENIED,
        message = HostErrorUtils.ERR_DESC_PIN_PERMISSION_DENIED
    )

    class MuteVideoPermissionDenied : HostError(
        code = HostErrorUtils.ERR_CODE_MUTE_VIDEO_PERMISSION_DENIED,
        message = HostErrorUtils.ERR_DESC_MUTE_VIDEO_PERMISSION_DENIED
    )

    class MuteAudioPermissionDenied : HostError(
        code = HostErrorUtils.ERR_CODE_MUTE_AUDIO_PERMISSION_DENIED,
        message = HostErrorUtils.ERR_DESC_MUTE_AUDIO_PERMISSION_DENIED
    )

    /**
     * Only this variant accepts a custom message, and a null errorMessage falls back to the
     * default kick description.
     */
    class KickPermissionDenied(errorMessage: String? = null) : HostError(
        code = HostErrorUtils.ERR_CODE_KICK_PERMISSION_DENIED,
        message = errorMessage ?: HostErrorUtils.ERR_DESC_KICK_PERMISSION_DENIED
    )

    override fun toString(): String {
        return HostErrorUtils.errorToString(this)
    }
}
