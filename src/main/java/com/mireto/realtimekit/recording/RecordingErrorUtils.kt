/*
 * Maps recording error codes to default messages and maps error instances to short class names for
 * the shared ErrorStringProvider formatting. RecordingError takes its default message from
 * getErrorString.
 */
package com.mireto.realtimekit.recording

import com.mireto.realtimekit.errors.ErrorStringProvider

object RecordingErrorUtils : ErrorStringProvider<RecordingError>() {
    const val ERR_CODE_PERMISSION_DENIED = 7000
    const val ERR_CODE_OPERATION_FAILED = 7001
    const val ERR_CODE_NO_REC = 7002
    const val ERR_CODE_INVALID_STATE = 7003

    const val START_EXCEPTION = "Recording start exception."
    const val STOP_EXCEPTION = "Recording stop exception."
    const val PAUSE_EXCEPTION = "Recording pause exception."
    const val RESUME_EXCEPTION = "Recording resume exception."

    /**
     * Any code other than 7000 to 7003 gets the generic message. For example, 7001 yields the
     * operation-failed text and 7010 yields "Failed to execute operation."
     */
    fun getErrorString(errorCode: Int): String {
        return when (errorCode) {
            ERR_CODE_PERMISSION_DENIED -> "Record permission is not given on preset editor."
            ERR_CODE_NO_REC -> "There is no recording in progress."
            ERR_CODE_OPERATION_FAILED -> "Operation failed on recording."
            ERR_CODE_INVALID_STATE -> "Invalid recording state."
            else -> "Failed to execute operation."
        }
    }

    /**
     * The else branch covers any RecordingError that is not one of the three subtypes checked
     * above, and names it with the base class name.
     */
    override fun getErrorClassName(error: RecordingError): String {
        return when (error) {
            is RecordingError.OperationFailed -> "OperationFailed"
            is RecordingError.RecordingNotFound -> "RecordingNotFound"
            is RecordingError.PermissionDenied -> "PermissionDenied"
            else -> "RecordingError"
        }
    }
}
