/*
 * Callbacks for meeting-wide participant changes: joins and leaves, media and screen-share
 * toggles, active speaker, pins, the active grid list, broadcasts and full-list updates. Every
 * method defaults to doing nothing, and ParticipantController follows each event it emits with
 * onUpdate.
 */
package com.mireto.realtimekit.participants

import com.mireto.realtimekit.RtkParticipant
import com.mireto.realtimekit.events.ExternalEventListener

interface RtkParticipantsEventListener: ExternalEventListener {
    fun onUpdate(participants: RtkParticipants) {}
    fun onVideoUpdate(participant: RtkRemoteParticipant, isEnabled: Boolean) {}
    fun onAudioUpdate(participant: RtkRemoteParticipant, isEnabled: Boolean) {}
    fun onScreenShareUpdate(participant: RtkRemoteParticipant, isEnabled: Boolean) {}
    fun onParticipantJoin(participant: RtkRemoteParticipant) {}
    fun onParticipantLeave(participant: RtkRemoteParticipant) {}
    /**
     * Called with null when there is no active speaker.
     */
    fun onActiveSpeakerChanged(participant: RtkRemoteParticipant?) {}
    fun onActiveParticipantsChanged(active: List<RtkRemoteParticipant>) {}
    fun onParticipantPinned(participant: RtkRemoteParticipant) {}
    fun onParticipantUnpinned(participant: RtkRemoteParticipant) {}
    fun onAllParticipantsUpdated(allParticipants: List<RtkParticipant>) {}
    fun onNewBroadcastMessage(type: String, payload: Map<String, Any?>) {}
}
