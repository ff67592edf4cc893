/*
 * Carries spotlight state over room and media sockets. It broadcasts the local spotlit tab as a
 * "spotlight" JSON message and hands incoming ones to the base class's handleSpotlightAssertion.
 * One listener, subscribed during init, turns every socket event into a coroutine that calls
 * handleSocketEvent, which routes by event id. When self can spotlight, it also watches for peers
 * joining and re-sends its own spotlit tab to each newcomer, so late joiners see the same
 * spotlight without a room-wide rebroadcast.
 */
package com.mireto.realtimekit.spotlight

import com.mireto.realtimekit.media.IRoomNodeController
import com.mireto.realtimekit.media.MediaRoomController
import com.mireto.realtimekit.network.BaseApiService
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.socket.socketservice.MediaSocketEvent
import com.mireto.realtimekit.socket.socketservice.MediaSocketEventIdProvider
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import com.mireto.realtimekit.socket.socketservice.SockratesSocketService
import com.mireto.realtimekit.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import socket.room.BroadcastMessage
import media.edge.PeerJoinBroadcastResponse

internal class HiveSpotlightController(
    private val mediaSocketEventIdProvider: MediaSocketEventIdProvider,
    selfController: SelfController,
    scope: CoroutineScope,
    private val sockratesSocketService: SockratesSocketService,
    private val roomNodeController: IRoomNodeController,
) : SpotlightController(selfController, scope) {
    /**
     * One shared listener serves every subscription; handleSocketEvent tells the events apart by
     * id.
     */
    private val socketEventListener = SocketEventListener(scope)

    override fun init() {
        super.init()
        // selfCanSpotLight is read once here, so the peer-joined subscription reflects that value
        // at init time only.
        setUpActiveTabSocketListeners(selfCanSpotLight)
    }

    private fun setUpActiveTabSocketListeners(selfCanSpotLight: Boolean) {
        sockratesSocketService.subscribe(
            RoomSocketEvent.BROADCAST_MESSAGE.id,
            socketEventListener,
        )
        sockratesSocketService.subscribe(
            RoomSocketEvent.BROADCAST_TO_PEERS.id,
            socketEventListener,
        )

        // Peers that can spotlight re-send their spotlit tab to newly joined peers
        if (selfCanSpotLight) {
            sockratesSocketService.subscribe(
                mediaSocketEventIdProvider.getId(MediaSocketEvent.PEER_JOINED_BROADCAST),
                socketEventListener,
            )
        }
    }

    /**
     * Requires roomNodeController to be a MediaRoomController, otherwise the cast throws; the
     * message goes to the whole room, unlike spotlightActiveTabToPeerInternal.
     */
    override suspend fun spotlightActiveTabInternal(
        id: String,
        tabType: ActiveTabType,
    ) {
        (roomNodeController as MediaRoomController).broadcastMessage(
            "spotlight",
            buildJsonObject {
                put("userId", selfParticipant.userId)
                put("currentTab", getCurrentTabJsonObject(id, tabType))
            },
        )
    }

    /**
     * Events that match none of the three subscribed ids are ignored.
     */
    suspend fun handleSocketEvent(
        event: Int,
        payload: ByteArray,
    ) {
        // Both plain room broadcasts and targeted peer messages share the same payload format, so
        // both take the same path.
        if (event == RoomSocketEvent.BROADCAST_MESSAGE.id ||
            event == RoomSocketEvent.BROADCAST_TO_PEERS.id
        ) {
            handleSpotlightBroadcastMessage(payload)
        } else if (event == mediaSocketEventIdProvider.getId(MediaSocketEvent.PEER_JOINED_BROADCAST)) {
            handlePeerJoinedBroadcast(payload)
        }
    }

    private fun handleSpotlightBroadcastMessage(payload: ByteArray) {
        val roomMessage =
            try {
                // A payload that fails protobuf decoding is dropped without logging.
                BroadcastMessage.ADAPTER.decode(payload)
            } catch (_: Exception) {
                return
            }

        // Other message types arrive on the same event ids and are not for this controller.
        if (roomMessage.type == "spotlight") {
            val spotlightEventPayload =
                try {
                    with(JsonUtils) {
                        // The message's byte payload must hold a JSON object; both a JSON parse
                        // failure and a non-object value throw and are logged below.
                        BaseApiService.json.decodeFromByteString(roomMessage.payload)
                    }.jsonObject
                } catch (e: Exception) {
                    RtkLogger.warn(
                        message = "SpotlightController::invalid spotlight assertion received",
                        attr = mapOf("room_message" to roomMessage.toString()),
                        cause = e,
                    )
                    return
                }
            handleSpotlightAssertion(spotlightEventPayload)
        }
    }

    private suspend fun handlePeerJoinedBroadcast(payload: ByteArray) {
        // No re-send happens before this client has joined the socket.
        if (!selfController.self.socketJoined) return

        val participant =
            try {
                // A join event without a participant is ignored.
                PeerJoinBroadcastResponse.ADAPTER.decode(payload).participant ?: return
            } catch (_: Exception) {
                return
            }

        val activeTab = spotlitActiveTab.value ?: return
        // Only the owner of the spotlit tab re-sends it, and never to itself; for example, with
        // the tab owned by another user, the owner's own client handles the newcomer instead.
        if (participant.peer_id != selfParticipant.id &&
            activeTab.userId == selfParticipant.userId
        ) {
            spotlightActiveTabToPeer(
                participant.peer_id,
                activeTab.id,
                activeTab.type,
            )
        }
    }

    /**
     * Same message body as spotlightActiveTabInternal, but delivered to a single peer id.
     */
    override suspend fun spotlightActiveTabToPeerInternal(
        peerId: String,
        tabId: String,
        tabType: ActiveTabType,
    ) {
        (roomNodeController as MediaRoomController).broadcastMessageToPeers(
            "spotlight",
            listOf(peerId),
            buildJsonObject {
                put("userId", selfParticipant.userId)
                put("currentTab", getCurrentTabJsonObject(tabId, tabType))
            },
        )
    }

    private inner class SocketEventListener(
        private val scope: CoroutineScope,
    ) : SocketServiceEventListener {
        override fun onEvent(
            event: Int,
            eventId: String?,
            payload: ByteArray?,
        ) {
            // Each event runs in its own coroutine, so the socket callback returns without waiting
            // for decoding or sending; a null payload launches a coroutine that does nothing.
            scope.launch {
                if (payload != null) {
                    handleSocketEvent(event, payload)
                }
            }
        }
    }
}
