package com.mireto.realtimekit.self.errors

import com.mireto.realtimekit.errors.RtkError

/**
 * Enumerates specific errors related to audio share operations within a meeting.
 */
public sealed class AudioError(
    override val code: Int,
    override val message: String
) : RtkError {
    /**
     * User does not have permission to share audio in the meeting.
     */
    public object PresetPermissionDenied :
        AudioError(
            code = AudioErrorUtils.ERR_CODE_PRESET_PERMISSION_DENIED,
            message = AudioErrorUtils.ERR_MSG_PRESET_PERMISSION_DENIED
        )

    /**
     * Microphone access is denied. Please request for permission to use microphone.
     */
    public object DevicePermissionDenied :
        AudioError(
            code = AudioErrorUtils.ERR_CODE_DEVICE_PERMISSION_DENIED,
            message = AudioErrorUtils.ERR_MSG_DEVICE_PERMISSION_DENIED
        )

    /**
     * Audio operation failed. Please try again. If the issue persists, contact support.
     */
    public class AudioOperationFailed(
        errorMessage: String? = null
    ) : AudioError(
            code = AudioErrorUtils.ERR_CODE_AUDIO_OPERATION_FAILED,
            message = errorMessage ?: AudioErrorUtils.ERR_MSG_AUDIO_OPERATION_FAILED
        )

    /**
     * Every subtype is formatted through AudioErrorUtils. AudioOperationFailed carries the
     * caller's text in message when one is given, and the default text only when errorMessage is
     * null.
     */
    override fun toString(): String {
        return AudioErrorUtils.errorToString(this)
    }
}
