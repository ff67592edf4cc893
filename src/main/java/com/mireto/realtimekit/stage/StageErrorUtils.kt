/*
 * Turns stage errors into readable strings and holds their codes and message texts. The inherited
 * errorToString combines the two overrides here: one names the error case and one adds
 * case-specific fields to the base data string. StageError reads the constants when it is
 * constructed, and callers read them when they pick a message for PermissionDenied or
 * ActionInvalidForStageStatus.
 */
package com.mireto.realtimekit.stage

import com.mireto.realtimekit.errors.ErrorStringProvider

object StageErrorUtils : ErrorStringProvider<StageError>() {

    /**
     * Each of the four subclasses shown gets its own simple name, and any other StageError falls
     * back to the base name.
     */
    override fun getErrorClassName(error: StageError): String {
        return when (error) {
            is StageError.ActionInvalidForStageStatus -> "ActionInvalidForStageStatus"
            is StageError.PermissionDenied -> "PermissionDenied"
            is StageError.StageDisabledForMeetingType -> "StageDisabledForMeetingType"
            is StageError.NoRequestToCancel -> "NoRequestToCancel"
            else -> "StageError"
        }
    }

    /**
     * Only the two cases that carry data extend the inherited string; for example,
     * ActionInvalidForStageStatus with ON_STAGE appends ", stageStatus=ON_STAGE".
     */
    override fun getErrorDataString(error: StageError): String {
        val defaultString = super.getErrorDataString(error)
        return when (error) {
            is StageError.ActionInvalidForStageStatus -> defaultString +
                    ", stageStatus=" + error.stageStatus

            is StageError.StageDisabledForMeetingType -> defaultString +
                    ", meetingType=" + error.meetingType

            else -> defaultString
        }
    }

    const val ERR_CODE_STAGE_DISABLED_FOR_MEETING_TYPE = 8_000
    const val ERR_MSG_STAGE_DISABLED =
        "Stage is disabled for this meeting type. Please use a WEBINAR or LIVESTREAM meeting"

    /**
     * One code covers all five permission messages below, so code alone cannot tell which action
     * was denied; the message must be read.
     */
    const val ERR_CODE_PERMISSION_DENIED = 8_001

    const val ERR_MSG_GRANT_ACCESS_PERMISSION_DENIED =
        "User does not have host permission to grant stage access. Please enable it their preset."

    const val ERR_MSG_DENY_ACCESS_PERMISSION_DENIED =
        "User does not have host permission to deny stage access. Please enable it their preset."

    const val ERR_MSG_REQUEST_PERMISSION_DENIED =
        "User does not have permission to request stage access. Please allow it in the user's preset."

    const val ERR_MSG_KICK_PERMISSION_DENIED =
        "User does not have host permission to kick users off the stage. Please enable it in their preset."

    const val ERR_MSG_JOIN_PERMISSION_DENIED =
        "Stage access denied. Ensure the user is allowed in their preset or granted access by a host."


    const val ERR_CODE_NO_REQUEST_TO_CANCEL = 8_003
    const val ERR_MSG_NO_REQUEST_TO_CANCEL =
        "User has not requested stage access."

    const val ERR_CODE_ACTION_INVALID_FOR_STAGE_STATUS = 8_004

    /**
     * The enum's name is interpolated, so ON_STAGE yields "Request access is not allowed when the
     * user is already ON_STAGE."
     */
    fun getRequestAccessInvalidErrorMessage(stageStatus: StageStatus): String {
        return "Request access is not allowed when the user is already $stageStatus."
    }

    fun getLeaveInvalidErrorMessage(stageStatus: StageStatus): String {
        return "Cannot leave stage when the user is already $stageStatus."
    }
}
