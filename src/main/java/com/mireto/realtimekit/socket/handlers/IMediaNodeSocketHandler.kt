/*
 * Declares a suspendable contract for a media-node socket: a two-step room join, sending a typed
 * JSON payload to everyone, to chosen peers or to chosen meetings, and registering listeners for
 * incoming broadcast events.
 */
package com.mireto.realtimekit.socket.handlers

import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import kotlinx.serialization.json.JsonObject
import media.edge.PeerJoinCompleteResponse

interface IMediaNodeSocketHandler {
    /**
     * Callers that omit preJoined get false, so a plain joinRoom(name) call passes false to the
     * implementation.
     */
    suspend fun joinRoom(displayName: String, preJoined: Boolean = false)
    suspend fun completeJoinRoom(): PeerJoinCompleteResponse
    suspend fun broadcastMessage(type: String, payload: JsonObject)
    suspend fun broadcastMessageToPeers(type: String, peerIds: List<String>, payload: JsonObject)
    suspend fun broadcastMessageToMeetings(
        type: String, meetingIds: List<String>,
        payload: JsonObject
    )

    /**
     * Takes one SocketServiceEventListener for each broadcast kind, ten in all; none is nullable
     * or defaulted, so a caller must supply a listener for every kind even if it ignores some.
     */
    fun subscribeToBroadcasts(
        onPeerJoinedBroadcast: SocketServiceEventListener,
        onPeerProducerCreateBroadcast: SocketServiceEventListener,
        onPeerProducerToggleBroadcast: SocketServiceEventListener,
        onSelectedPeer: SocketServiceEventListener,
        onSelectedPeerDiff: SocketServiceEventListener,
        onPeerLeaveBroadcast: SocketServiceEventListener,
        onPeerProducerCloseBroadcast: SocketServiceEventListener,
        onGlobalPeerPinBroadcast: SocketServiceEventListener,
        onBroadcastMessage: SocketServiceEventListener,
        onMediaRoomTerminationBroadcast: SocketServiceEventListener,
    )
}
