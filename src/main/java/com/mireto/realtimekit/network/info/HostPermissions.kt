/*
 * Collects seven host-level rights of a participant from the preset's general permissions.
 * Equality, hashing and toString all cover all seven flags.
 */
package com.mireto.realtimekit.network.info

import com.mireto.realtimekit.network.models.ParticipantPreset

class HostPermissions(
    val canKickParticipant: Boolean,
    val canMuteAudio: Boolean,
    val canMuteVideo: Boolean,
    val canPinParticipant: Boolean,
    val canTriggerRecording: Boolean,
    val canAcceptRequests: Boolean,
    val canAcceptStageRequests: Boolean,
) {
    companion object {
        /**
         * Several names differ from the preset fields they read. canMuteAudio and canMuteVideo
         * come from disableParticipantAudio and disableParticipantVideo, and canTriggerRecording
         * comes from canRecord. canAcceptRequests comes from acceptWaitingRequests, and
         * canAcceptStageRequests from canAcceptProductionRequests.
         */
        internal fun fromPreset(participantPreset: ParticipantPreset): HostPermissions =
            HostPermissions(
                canKickParticipant = participantPreset.permissions.kickParticipant,
                canMuteAudio = participantPreset.permissions.disableParticipantAudio,
                canMuteVideo = participantPreset.permissions.disableParticipantVideo,
                canPinParticipant = participantPreset.permissions.pinParticipant,
                canTriggerRecording = participantPreset.permissions.canRecord,
                canAcceptRequests = participantPreset.permissions.acceptWaitingRequests,
                canAcceptStageRequests = participantPreset.permissions.canAcceptProductionRequests,
            )
    }

    /**
     * Compares flag by flag and returns false at the first difference. A flag added to the
     * constructor must also be added here, in hashCode and in toString, or instances that differ
     * only in that flag will compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HostPermissions) return false

        if (canKickParticipant != other.canKickParticipant) return false
        if (canMuteAudio != other.canMuteAudio) return false
        if (canMuteVideo != other.canMuteVideo) return false
        if (canPinParticipant != other.canPinParticipant) return false
        if (canTriggerRecording != other.canTriggerRecording) return false
        if (canAcceptRequests != other.canAcceptRequests) return false
        if (canAcceptStageRequests != other.canAcceptStageRequests) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each flag in as 31 * result + hash, in the same order that equals checks them.
        var result = canKickParticipant.hashCode()
        result = 31 * result + canMuteAudio.hashCode()
        result = 31 * result + canMuteVideo.hashCode()
        result = 31 * result + canPinParticipant.hashCode()
        result = 31 * result + canTriggerRecording.hashCode()
        result = 31 * result + canAcceptRequests.hashCode()
        result = 31 * result + canAcceptStageRequests.hashCode()
        return result
    }

    override fun toString(): String =
        "HostPermissions(canKickParticipant=$canKickParticipant, canMuteAudio=$canMuteAudio, canMuteVideo=$canMuteVideo, canPinParticipant=$canPinParticipant, canTriggerRecording=$canTriggerRecording, canAcceptRequests=$canAcceptRequests, canAcceptStageRequests=$canAcceptStageRequests)"
}
