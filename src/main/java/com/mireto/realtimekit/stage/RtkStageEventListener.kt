package com.mireto.realtimekit.stage

import com.mireto.realtimekit.events.ExternalEventListener
import com.mireto.realtimekit.participants.RtkRemoteParticipant

/** Callbacks for stage events of [RtkStage]. */
interface RtkStageEventListener : ExternalEventListener {

    /** Triggered when the stage status of the local user changes. */
    fun onStageStatusUpdated(oldStatus: StageStatus, newStatus: StageStatus) {}

    /** Fires when the stage access requests list is updated. */
    fun onStageAccessRequestsUpdated(accessRequests: List<RtkRemoteParticipant>) {}

    /** Fires when a new participant requests stage access. */
    fun onNewStageAccessRequest(participant: RtkRemoteParticipant) {}

    /** Fires when a participant's stage status changes. */
    fun onPeerStageStatusUpdated(
        participant: RtkRemoteParticipant,
        oldStatus: StageStatus,
        newStatus: StageStatus
    ) {}

    /** Fires when the local user is accepted to join the stage. */
    fun onStageAccessRequestAccepted() {}

    /** Fires when the local user is rejected from the stage. */
    fun onStageAccessRequestRejected() {}

    /** Fires when the local user is removed from the stage. */
    fun onRemovedFromStage() {}
}
