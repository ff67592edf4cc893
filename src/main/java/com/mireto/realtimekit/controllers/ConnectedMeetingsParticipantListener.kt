/*
 * Routes participant-join events to a ConnectedMeetingsController. Only joins are overridden, so
 * any other callbacks of the listener interface keep their default bodies.
 */
package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.connectedmeetings.ConnectedMeetingsController
import com.mireto.realtimekit.participants.RtkParticipantsEventListener
import com.mireto.realtimekit.participants.RtkRemoteParticipant

/**
 * Forwards RtkParticipantsEventListener.onParticipantJoin to the controller's onPeerJoined method.
 */
internal class ConnectedMeetingsParticipantListener(
    private val capturedController: ConnectedMeetingsController,
) : RtkParticipantsEventListener {
    /**
     * The joining participant is ignored: the controller is told only that some peer arrived, not
     * which one.
     */
    override fun onParticipantJoin(participant: RtkRemoteParticipant) {
        capturedController.onPeerJoined()
    }
}
