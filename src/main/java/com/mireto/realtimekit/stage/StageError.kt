/*
 * Defines the closed set of stage failures, each pairing a numeric code from StageErrorUtils with
 * a message. Fixed cases use shared constant text, while the permission and status cases take text
 * built by the caller, and toString hands formatting to StageErrorUtils.
 */
package com.mireto.realtimekit.stage

import com.mireto.realtimekit.errors.RtkError
import com.mireto.realtimekit.models.RtkMeetingType

sealed class StageError(override val code: Int, override val message: String) : RtkError {

    object NoRequestToCancel : StageError(
        StageErrorUtils.ERR_CODE_NO_REQUEST_TO_CANCEL,
        StageErrorUtils.ERR_MSG_NO_REQUEST_TO_CANCEL
    )

    class PermissionDenied(errorMessage: String) : StageError(
        StageErrorUtils.ERR_CODE_PERMISSION_DENIED,
        errorMessage
    )

    /**
     * The meeting type is kept as a property so StageErrorUtils can append it to the string form.
     */
    class StageDisabledForMeetingType(val meetingType: RtkMeetingType) : StageError(
        StageErrorUtils.ERR_CODE_STAGE_DISABLED_FOR_MEETING_TYPE,
        StageErrorUtils.ERR_MSG_STAGE_DISABLED
    )

    class ActionInvalidForStageStatus(val stageStatus: StageStatus, errorMessage: String) :
        StageError(StageErrorUtils.ERR_CODE_ACTION_INVALID_FOR_STAGE_STATUS, errorMessage)

    override fun toString(): String {
        return StageErrorUtils.errorToString(this)
    }
}
