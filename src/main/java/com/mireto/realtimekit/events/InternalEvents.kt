/*
 * Declares callbacks that parts of the SDK use to signal each other about room connection,
 * rejoining, waitlist outcomes, self peer id changes and media connect, reconnect and disconnect.
 * Every method has an empty default body, so an implementer overrides only the ones it handles.
 */
package com.mireto.realtimekit.events

import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus

/**
 * Listeners for events used for indirect communication between parts of the SDK.
 */
internal interface InternalEvents : EventListener {

    fun connectToRoomNode() {}

    fun disconnectFromRoomNode() {}

    fun rejoinRoom() {}

    fun onSelfPeerIdChanged(oldPeerId: String, newPeerId: String) {}

    fun onWaitlistEntryAccepted() {}

    fun createProducers() {}

    fun connectMedia() {}



    fun disconnectMedia() {}

    fun reconnectMedia() {}

    fun cancelMediaReconnect() {}
    fun onWaitlistEntryRejected() {}

    fun onLeaveMediaRoom() {}

    fun onRoomJoined(
        peers: List<WebSocketMeetingPeerUser>,
        pinnedPeerId: String?,
        stageStatus: WebSocketStageStatus
    ) {}
}
