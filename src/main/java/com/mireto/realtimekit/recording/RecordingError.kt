/*
 * Recording error types, each carrying a numeric code plus either a caller-supplied message or the
 * default text RecordingErrorUtils maps from that code. toString formats through the same helper.
 */
package com.mireto.realtimekit.recording

import com.mireto.realtimekit.errors.RtkError

sealed class RecordingError(override val code: Int, override val message: String = RecordingErrorUtils.getErrorString(code)) :
        RtkError {
    override fun toString(): String {
        return RecordingErrorUtils.errorToString(this)
    }

    data object PermissionDenied : RecordingError(RecordingErrorUtils.ERR_CODE_PERMISSION_DENIED)

    data object RecordingNotFound : RecordingError(RecordingErrorUtils.ERR_CODE_NO_REC)

    /**
     * Keeps the operation-failed code but replaces that code's default message with the caller's
     * text.
     */
    class OperationFailed(errorMessage: String) :
            RecordingError(RecordingErrorUtils.ERR_CODE_OPERATION_FAILED, errorMessage)
}
