/*
 * Connects a peer to a media node over a SocketService. It registers listeners for media and room
 * broadcast events, runs the join handshake, and sends app-level broadcast messages. Media event
 * ids come from MediaSocketEventIdProvider, while room-level broadcast events use fixed
 * RoomSocketEvent ids. Join calls encode request messages with their ADAPTER and await
 * socketService.request; failures there are logged and rethrown. The broadcast helpers turn a JSON
 * payload into bytes, stamp it with the current epoch milliseconds and fire it with
 * socketService.send; failures there are logged and swallowed.
 */
package com.mireto.realtimekit.socket.handlers

import com.mireto.realtimekit.meta.MetaController
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.socketservice.MediaSocketEvent
import com.mireto.realtimekit.socket.socketservice.MediaSocketEventIdProvider
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import com.mireto.realtimekit.utils.JsonUtils
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import media.edge.PeerJoinCompleteRequest
import media.edge.PeerJoinCompleteResponse
import media.edge.PeerJoinRequest
import socket.room.BroadcastMessage
import socket.room.BroadcastType

internal class MediaNodeSocketHandler(
    private val socketService: SocketService,
    private val mediaSocketEventIdProvider: MediaSocketEventIdProvider,
    private val json: Json,
    private val metaController: MetaController,
    private val apiClient: IApiClient
) : IMediaNodeSocketHandler {

    companion object {
        private const val TAG = "MediaNodeSocketHandler"
    }

    /**
     * Registers all ten listeners, one subscribe call per event id, in the order the parameters
     * are declared. Each listener is passed straight to socketService, so this handler neither
     * filters nor transforms the incoming payloads.
     */
    override fun subscribeToBroadcasts(
        onPeerJoinedBroadcast: SocketServiceEventListener,
        onPeerProducerCreateBroadcast: SocketServiceEventListener,
        onPeerProducerToggleBroadcast: SocketServiceEventListener,
        onSelectedPeer: SocketServiceEventListener,
        onSelectedPeerDiff: SocketServiceEventListener,
        onPeerLeaveBroadcast: SocketServiceEventListener,
        onPeerProducerCloseBroadcast: SocketServiceEventListener,
        onGlobalPeerPinBroadcast: SocketServiceEventListener,
        onBroadcastMessage: SocketServiceEventListener,
        onMediaRoomTerminationBroadcast: SocketServiceEventListener
    ) {
        socketService.subscribe(
            mediaSocketEventIdProvider.getId(MediaSocketEvent.PEER_JOINED_BROADCAST),
            onPeerJoinedBroadcast
        )
        socketService.subscribe(
            mediaSocketEventIdProvider.getId(MediaSocketEvent.PEER_PRODUCER_CREATE_BROADCAST),
            onPeerProducerCreateBroadcast
        )
        socketService.subscribe(
            mediaSocketEventIdProvider.getId(MediaSocketEvent.PEER_PRODUCER_TOGGLE_BROADCAST),
            onPeerProducerToggleBroadcast
        )
        socketService.subscribe(
            mediaSocketEventIdProvider.getId(MediaSocketEvent.SELECTED_PEER),
            onSelectedPeer
        )
        socketService.subscribe(
            mediaSocketEventIdProvider.getId(MediaSocketEvent.SELECTED_PEER_DIFF),
            onSelectedPeerDiff
        )
        socketService.subscribe(
            mediaSocketEventIdProvider.getId(MediaSocketEvent.PEER_LEAVE_BROADCAST),
            onPeerLeaveBroadcast
        )
        socketService.subscribe(
            mediaSocketEventIdProvider.getId(MediaSocketEvent.PEER_PRODUCER_CLOSE_BROADCAST),
            onPeerProducerCloseBroadcast
        )
        socketService.subscribe(
            mediaSocketEventIdProvider.getId(MediaSocketEvent.GLOBAL_PEER_PIN_BROADCAST),
            onGlobalPeerPinBroadcast
        )
        // This one listener is keyed by the fixed room-level event id, not by a provider-resolved
        // media id. Messages sent by broadcastMessage arrive on this event.
        socketService.subscribe(
            RoomSocketEvent.BROADCAST_MESSAGE.id,
            onBroadcastMessage
        )
        socketService.subscribe(
            mediaSocketEventIdProvider.getId(MediaSocketEvent.MEDIA_ROOM_TERMINATION_BROADCAST),
            onMediaRoomTerminationBroadcast
        )
    }

    /**
     * Sends the join request with the given display name and prejoined flag, then waits for the
     * reply but ignores its content. Any exception from building, encoding or the request is
     * logged and rethrown, so the caller sees the failure.
     */
    override suspend fun joinRoom(displayName: String, preJoined: Boolean) {
        try {
            val peerJoinRequest = PeerJoinRequest(
                display_name = displayName,
                prejoined = preJoined
            )

            socketService.request(
                event = mediaSocketEventIdProvider.getId(MediaSocketEvent.JOIN_ROOM),
                payload = PeerJoinRequest.ADAPTER.encode(peerJoinRequest)
            )
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on join room", e)
            throw e
        }
        try {
            // Runs only after the request above has returned without throwing, so this debug line
            // marks a join that succeeded.
            RtkLogger.debug("$TAG: joined to socket room")
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on join room", e)
            throw e
        }
    }

    /**
     * Sends an empty completion request and decodes the reply bytes into a
     * PeerJoinCompleteResponse, which goes back to the caller.
     */
    override suspend fun completeJoinRoom(): PeerJoinCompleteResponse {
        try {
            val request = PeerJoinCompleteRequest()
            val result = socketService.request(
                event = mediaSocketEventIdProvider.getId(MediaSocketEvent.SELF_JOIN_COMPLETE),
                payload = PeerJoinCompleteRequest.ADAPTER.encode(request)
            )
            // A null reply makes the non-null assertion throw. The catch below logs that error
            // like any decode error and rethrows it.
            return PeerJoinCompleteResponse.ADAPTER.decode(result!!)
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on complete join room", e)
            throw e
        }
    }
    
    /**
     * Fire-and-forget broadcast to the room. The catch logs errors but does not rethrow them, so
     * the caller cannot tell that a send failed.
     */
    override suspend fun broadcastMessage(type: String, payload: JsonObject) {
        try {
            // The JsonObject is serialized to a ByteString through the JsonUtils extension using
            // the injected Json. The timestamp is milliseconds since the epoch; for example, an
            // instant 1.5 seconds after the epoch gives 1500.
            val broadcast = BroadcastMessage(
                type = type,
                payload = with(JsonUtils) { json.encodeToByteString(payload) },
                timestamp = Clock.System.now().toEpochMilliseconds()
            )

            socketService.send(
                event = RoomSocketEvent.BROADCAST_MESSAGE.id,
                payload = BroadcastMessage.ADAPTER.encode(broadcast)
            )
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on broadcast message", e)
        }
    }

    /**
     * Works like broadcastMessage, but it also fills ids with the target peer ids, marks the type
     * as PEERS and uses the BROADCAST_TO_PEERS event. The list is passed on as given, so an empty
     * list is still sent.
     */
    override suspend fun broadcastMessageToPeers(type: String, peerIds: List<String>, payload: JsonObject) {
        try {
            val broadcast = BroadcastMessage(
                type = type,
                payload = with(JsonUtils) { json.encodeToByteString(payload) },
                timestamp = Clock.System.now().toEpochMilliseconds(),
                ids = peerIds,
                broadcast_type = BroadcastType.BROADCAST_TYPE_PEERS
            )

            socketService.send(
                event = RoomSocketEvent.BROADCAST_TO_PEERS.id,
                payload = BroadcastMessage.ADAPTER.encode(broadcast)
            )
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on broadcast message to peers", e)
        }
    }

    /**
     * Sends on the same BROADCAST_TO_PEERS event as the peer variant, so only broadcast_type
     * ROOMS, with ids holding meeting ids, tells the two apart. Errors are logged and swallowed
     * here too.
     */
    override suspend fun broadcastMessageToMeetings(type: String, meetingIds: List<String>, payload: JsonObject) {
        try {
            val broadcast = BroadcastMessage(
                type = type,
                payload = with(JsonUtils) { json.encodeToByteString(payload) },
                timestamp = Clock.System.now().toEpochMilliseconds(),
                ids = meetingIds,
                broadcast_type = BroadcastType.BROADCAST_TYPE_ROOMS
            )

            socketService.send(
                event = RoomSocketEvent.BROADCAST_TO_PEERS.id,
                payload = BroadcastMessage.ADAPTER.encode(broadcast)
            )
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on broadcast message to meetings", e)
        }
    }
}
