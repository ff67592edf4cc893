/*
 * Implements InternalEvents by overriding each shown callback with a body that only calls the
 * interface's own default through super<InternalEvents>, passing any arguments through unchanged.
 * Behavior therefore matches those defaults, and the class holds no state and takes no constructor
 * arguments.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus

/**
 * Each body is a single super call, so removing an override would leave behavior as it is.
 */
internal class MediaRoomControllerSetupMediaListeners1(
) : InternalEvents {
    override fun connectToRoomNode() {
        super<InternalEvents>.connectToRoomNode()
    }

    override fun connectMedia() {
        super<InternalEvents>.connectMedia()
    }

    override fun disconnectFromRoomNode() {
        super<InternalEvents>.disconnectFromRoomNode()
    }

    override fun disconnectMedia() {
        super<InternalEvents>.disconnectMedia()
    }

    override fun reconnectMedia() {
        super<InternalEvents>.reconnectMedia()
    }

    override fun cancelMediaReconnect() {
        super<InternalEvents>.cancelMediaReconnect()
    }

    override fun rejoinRoom() {
        super<InternalEvents>.rejoinRoom()
    }

    override fun onWaitlistEntryAccepted() {
        super<InternalEvents>.onWaitlistEntryAccepted()
    }

    override fun onWaitlistEntryRejected() {
        super<InternalEvents>.onWaitlistEntryRejected()
    }

    /**
     * Forwards the participant list, the nullable active session id and the stage status in the
     * same order they arrive.
     */
    override fun onRoomJoined(
        participants: List<WebSocketMeetingPeerUser>,
        activeSessionId: String?,
        sessionStage: WebSocketStageStatus
    ) {
        super<InternalEvents>.onRoomJoined(participants, activeSessionId, sessionStage)
    }

    override fun onLeaveMediaRoom() {
        super<InternalEvents>.onLeaveMediaRoom()
    }

    override fun createProducers() {
        super<InternalEvents>.createProducers()
    }

    override fun onSelfPeerIdChanged(
        oldPeerId: String,
        newPeerId: String
    ) {
        super<InternalEvents>.onSelfPeerIdChanged(oldPeerId, newPeerId)
    }
}
