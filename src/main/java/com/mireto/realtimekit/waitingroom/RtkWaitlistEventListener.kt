/*
 * Callback interface for waitlist participant changes: joined, accepted, rejected and closed.
 * Every method has an empty default body, so implementers override only the events they need.
 */
package com.mireto.realtimekit.waitingroom

import com.mireto.realtimekit.events.ExternalEventListener
import com.mireto.realtimekit.participants.RtkRemoteParticipant

interface RtkWaitlistEventListener : ExternalEventListener {

    fun onWaitListParticipantJoined(participant: RtkRemoteParticipant) {
    }

    fun onWaitListParticipantAccepted(participant: RtkRemoteParticipant) {
    }

    fun onWaitListParticipantRejected(participant: RtkRemoteParticipant) {
    }

    fun onWaitListParticipantClosed(participant: RtkRemoteParticipant) {
    }
}
