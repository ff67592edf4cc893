/*
 * Supplies the codes, default messages and subtype names behind AudioError. Each AudioError reads
 * its code and message from these constants when it is created, and AudioError.toString passes
 * itself to the errorToString inherited from ErrorStringProvider.
 */
package com.mireto.realtimekit.self.errors

import com.mireto.realtimekit.errors.ErrorStringProvider

/**
 * Utilities for {@link AudioError}.
 * @hidden
 * */
public object AudioErrorUtils : ErrorStringProvider<AudioError>() {
    /**
     * Each listed subtype maps to its own name; the else branch answers only for a subtype not
     * listed here.
     */
    override fun getErrorClassName(error: AudioError): String =
        when (error) {
            is AudioError.AudioOperationFailed -> "AudioOperationFailed"
            is AudioError.DevicePermissionDenied -> "DevicePermissionDenied"
            is AudioError.PresetPermissionDenied -> "PresetPermissionDenied"
            else -> "AudioError"
        }

    public const val ERR_CODE_PRESET_PERMISSION_DENIED: Int = 2100
    public const val ERR_CODE_DEVICE_PERMISSION_DENIED: Int = 2101
    public const val ERR_CODE_AUDIO_OPERATION_FAILED: Int = 2102

    public const val ERR_MSG_PRESET_PERMISSION_DENIED: String =
        "User does not have permission to share audio in the meeting."
    public const val ERR_MSG_DEVICE_PERMISSION_DENIED: String = "Microphone access is denied. Please request permission to use the microphone."
    /**
     * AudioOperationFailed uses this text only when its errorMessage is null.
     */
    public const val ERR_MSG_AUDIO_OPERATION_FAILED: String =
        "Audio operation failed. Please try again. If the issue persists, contact support."
}
