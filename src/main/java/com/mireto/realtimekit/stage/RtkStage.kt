package com.mireto.realtimekit.stage

import com.mireto.realtimekit.media.MediaPermission
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.events.PublicAPIEmitter
import com.mireto.realtimekit.stage.StageStatus.ACCEPTED_TO_JOIN_STAGE
import com.mireto.realtimekit.stage.StageStatus.ON_STAGE
import com.mireto.realtimekit.stage.StageStatus.REQUESTED_TO_JOIN_STAGE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Manages the local user's stage access, and lets hosts grant, deny or remove stage access of
 * other participants. Validation failures are returned as [StageError]; valid actions are
 * dispatched to the stage controller on [serialScope].
 */
class RtkStage
/**
 * Internal, so instances are created inside the library and handed to callers.
 */
internal constructor(
        private val meetingType: RtkMeetingType,
        private val stageController: BaseStageController,
        private val serialScope: CoroutineScope,
) : PublicAPIEmitter<RtkStageEventListener>() {

    // Listener registration is handled by the stage controller, which is where stage events are
    // raised.
    override fun getEmitterSuperClass() = stageController

    /** Contains the list of [RtkRemoteParticipant] which are currently requesting stage access. */
    val accessRequests
        get() = stageController.accessRequests

    /** Contains the current status of the stage for this device. */
    val stageStatus
        get() = stageController.stageStatus

    /** List of participants who are currently viewers (i.e not on stage). */
    val viewers
        get() = stageController.viewers

    // Read on every access, so a change to the user's permissions takes effect on the next call.
    private val isSelfAHost
        get() = stageController.selfPermissions.host.canAcceptStageRequests

    private val isStageEnabled
        get() = stageController.selfPermissions.miscellaneous.stageEnabled

    private val selfStageAccess
        get() = stageController.selfPermissions.miscellaneous.stageAccess

    /**
     * Requests access to the stage. Hosts can grant or deny the request with [grantAccess] or
     * [denyAccess].
     *
     * @return an error if validation fails, or null if the request was sent or is already pending.
     *
     * Subscribe to [RtkStageEventListener.onStageAccessRequestAccepted] and
     * [RtkStageEventListener.onStageAccessRequestRejected] to learn when the host accepted or
     * denied your request, respectively.
     */
    fun requestAccess(): StageError? {
        RtkLogger.info("RealtimeKitStage.requestAccess")
        // The stage-enabled check runs first, so a disabled meeting type reports
        // StageDisabledForMeetingType even when the user also lacks permission.
        if (!isStageEnabled) {
            RtkLogger.error(
                "RealtimeKitStage.requestAccess::stage not enabled",
                mapOf("meetingType" to meetingType.toString())
            )
            return StageError.StageDisabledForMeetingType(meetingType)
        }
        // Only NOT_ALLOWED blocks a request here. Other preset values go on to the status checks.
        if (selfStageAccess == MediaPermission.NOT_ALLOWED) {
            RtkLogger.error("RealtimeKitStage.requestAccess::permission denied")
            return StageError.PermissionDenied(
                "User does not have permission to request stage access. Please allow it in the user's preset."
            )
        }
        // Reads the status once so that both checks below see the same value, because the property
        // asks the controller again on every access.
        val stageStatus = this.stageStatus
        // A request that is already pending is not sent a second time. This returns null, the same
        // as a request that was just sent.
        if (stageStatus == REQUESTED_TO_JOIN_STAGE) {
            return null
        }
        if (stageStatus == ACCEPTED_TO_JOIN_STAGE || stageStatus == ON_STAGE) {
            RtkLogger.warn("RealtimeKitStage.requestAccess::self is already $stageStatus")
            return StageError.ActionInvalidForStageStatus(
                stageStatus,
                StageErrorUtils.getRequestAccessInvalidErrorMessage(stageStatus)
            )
        }
        // The launch returns at once, so null means the request was dispatched, not that it
        // finished. Errors from the controller do not reach this return value.
        serialScope.launch { stageController.requestAccess() }
        return null
    }

    /**
     * Cancel a request to access the stage. Can only be called if [stageStatus] is
     * [REQUESTED_TO_JOIN_STAGE].
     * @return an error if validation fails, or null if the request was sent.
     */
    fun cancelRequestAccess(): StageError? {
        RtkLogger.info("RealtimeKitStage.cancelRequestAccess")
        if (!isStageEnabled) {
            RtkLogger.error(
                "RealtimeKitStage.cancelRequestAccess::stage not enabled",
                mapOf("meetingType" to meetingType.toString())
            )
            return StageError.StageDisabledForMeetingType(meetingType)
        }
        // A cancel is only valid while a request is pending. The status is read once, straight
        // from the controller.
        if (stageStatus != REQUESTED_TO_JOIN_STAGE) {
            RtkLogger.error("RealtimeKitStage.cancelRequestAccess::not REQUESTED_TO_JOIN_STAGE")
            return StageError.NoRequestToCancel
        }

        serialScope.launch { stageController.cancelRequestAccess() }
        return null
    }

    /**
     * Join the stage. Allowed if the user's preset allows stage access or a host has accepted
     * the user's request.
     * @return an error if validation fails, or null if the request was sent.
     */
    fun join(): StageError? {
        RtkLogger.info("RealtimeKitStage.join")
        if (!isStageEnabled) {
            RtkLogger.error(
                "RealtimeKitStage.join::stage not enabled",
                mapOf("meetingType" to meetingType.toString())
            )
            return StageError.StageDisabledForMeetingType(meetingType)
        }
        // Either condition is enough. A preset value of ALLOWED lets the user join directly, and
        // any other value requires a host to have accepted a request first.
        if (selfStageAccess != MediaPermission.ALLOWED &&
                        stageStatus != ACCEPTED_TO_JOIN_STAGE
        ) {
            RtkLogger.error("RealtimeKitStage.join::permission denied")
            return StageError.PermissionDenied(
                "Stage access denied. Ensure the user is allowed in their preset or granted access by a host."
            )
        }
        serialScope.launch { stageController.join() }
        return null
    }

    /**
     * Leave the stage. Not allowed while a stage request is pending.
     * @return an error if validation fails, or null if the request was sent.
     */
    fun leave(): StageError? {
        RtkLogger.info("RealtimeKitStage.leave")
        if (!isStageEnabled) {
            RtkLogger.error(
                "RealtimeKitStage.leave::stage not enabled",
                mapOf("meetingType" to meetingType.toString())
            )
            return StageError.StageDisabledForMeetingType(meetingType)
        }
        val stageStatus = this.stageStatus
        // Only a pending request is rejected here, and it has to be withdrawn with
        // cancelRequestAccess. Every other status is passed to the controller.
        if (stageStatus == REQUESTED_TO_JOIN_STAGE) {
            RtkLogger.warn("RealtimeKitStage.leave::invalid for status REQUESTED_TO_JOIN_STAGE")
            return StageError.ActionInvalidForStageStatus(
                stageStatus,
                StageErrorUtils.getLeaveInvalidErrorMessage(stageStatus)
            )
        }
        serialScope.launch { stageController.leave() }
        return null
    }

    /**
     * Kick users from the stage. Can only be called if the local user is a host and stage is
     * enabled.
     *
     * @param userIds List of IDs of users that should be removed from stage.
     * @return an error if validation fails, or null if the request was sent.
     */
    fun kick(userIds: List<String>): StageError? {
        RtkLogger.info("RealtimeKitStage.kick")
        if (!isStageEnabled) {
            RtkLogger.error(
                "RealtimeKitStage.kick::stage not enabled",
                mapOf("meetingType" to meetingType.toString())
            )
            return StageError.StageDisabledForMeetingType(meetingType)
        }
        // Host rights come from canAcceptStageRequests, and the same flag also allows kicking. The
        // userIds are passed on unchecked, so an empty list is still dispatched.
        if (!isSelfAHost) {
            RtkLogger.error("RealtimeKitStage.kick::unauthorised")
            return StageError.PermissionDenied(
                "User does not have host permission to kick users off the stage. Please enable it in their preset."
            )
        }
        serialScope.launch { stageController.kick(userIds) }
        return null
    }

    /**
     * Grant access to users to join the stage. Can only be called if the local user is a host and
     * stage is enabled.
     *
     * @param userIds List of IDs of users that should be granted access.
     * @return an error if validation fails, or null if the request was sent.
     */
    fun grantAccess(userIds: List<String>): StageError? {
        RtkLogger.info("RealtimeKitStage.grantAccess")
        if (!isStageEnabled) {
            RtkLogger.error(
                "RealtimeKitStage.grantAccess::stage not enabled",
                mapOf("meetingType" to meetingType.toString())
            )
            return StageError.StageDisabledForMeetingType(meetingType)
        }
        // Uses the same canAcceptStageRequests flag that gates kick and denyAccess.
        if (!isSelfAHost) {
            RtkLogger.error("RealtimeKitStage.grantAccess::unauthorised")
            return StageError.PermissionDenied(
                "User does not have host permission to grant stage access. Please enable it their preset."
            )
        }
        serialScope.launch { stageController.grantAccess(userIds) }
        return null
    }

    /**
     * Deny access to users. Can only be called if the local user is a host and stage is enabled.
     *
     * @param userIds List of IDs of users that should be denied access.
     * @return an error if validation fails, or null if the request was sent.
     */
    fun denyAccess(userIds: List<String>): StageError? {
        RtkLogger.info("RealtimeKitStage.denyAccess")
        if (!isStageEnabled) {
            RtkLogger.error(
                "RealtimeKitStage.denyAccess::stage not enabled",
                mapOf("meetingType" to meetingType.toString())
            )
            return StageError.StageDisabledForMeetingType(meetingType)
        }
        if (!isSelfAHost) {
            RtkLogger.error("RealtimeKitStage.denyAccess::unauthorised")
            return StageError.PermissionDenied(
                "User does not have host permission to deny stage access. Please enable it their preset."
            )
        }
        serialScope.launch { stageController.denyAccess(userIds) }
        return null
    }
}
