/*
 * Turns room-level socket traffic into typed Kotlin results. Each request method sends an event id
 * through SocketService, decodes the binary reply with the message ADAPTERs, and maps it through
 * the companion extension functions into RoomStageState or RoomPeerInfo. The two kick methods only
 * send and never read a reply. roomEvents is a cold callbackFlow: each collector registers its own
 * listener for join and leave events, and that listener is removed when the collector cancels.
 * Failures are handled in two ways: the stage-state and peer-info lookups log and return null,
 * while the peer-list lookup throws.
 */
package com.mireto.realtimekit.socket.handlers

import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import com.mireto.realtimekit.stage.StageStatus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

import media.edge.KickAllPeersRequest

import socket.room.GetPeerInfoRequest
import socket.room.GetRoomStageStateResponse
import socket.room.Peer
import socket.room.PeerFlags
import socket.room.PeerInfoResponse
import socket.room.RemoveParticipantsRequest
import socket.room.RoomPeersInfoResponse
import socket.room.StageType

internal class SocketRoomEventHandler(private val socketService: SocketService) : RoomSocketHandler {
    /**
     * Because the flow is cold, this block runs again for each collect, so two collectors register
     * two listeners and each one receives every join and leave event.
     */
    override val roomEvents: Flow<RoomStateSocketEvent> = callbackFlow {
        val roomEventListener = object : SocketServiceEventListener {
            // The string eventId is ignored, and dispatch uses only the numeric event and the
            // payload.
            override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
                // Passing the ProducerScope lets the handler emit with trySend from the socket
                // callback without suspending.
                handleRoomSocketEvent(event, payload, this@callbackFlow)
            }
        }

        // Subscribing before awaitClose keeps the listener live for the whole time the collector
        // is active.
        subscribeRoomSocketEvents(roomEventListener)

        // Keep the listener registered until the collector cancels
        awaitClose {
            unsubscribeRoomSocketEvents(roomEventListener)
        }
    }.flowOn(Dispatchers.Default)

    /**
     * Both a missing reply and an undecodable reply are logged and turned into null instead of an
     * exception.
     */
    override suspend fun getRoomStageState(): RoomStageState? {
        // The event id alone identifies this query, so no request body is sent.
        val socketResponse = socketService.request(RoomSocketEvent.GET_ROOM_STAGE_STATE.id)

        if (socketResponse == null) {
            RtkLogger.warn("RoomSocketHandler::getRoomStageState::socket response is null")
            return null
        }

        val stageStateResponse = try {
            GetRoomStageStateResponse.ADAPTER.decode(socketResponse)
        } catch (e: Exception) {
            RtkLogger.warn("RoomSocketHandler::getRoomStageState::failed to decode GetRoomStageStateResponse")
            return null
        }

        return stageStateResponse.toRoomStageState()
    }

    /**
     * The peerId is encoded into a GetPeerInfoRequest, and parsePeerInfoResponse returns null both
     * when decoding fails and when the reply carries no peer.
     */
    override suspend fun getPeerInfo(peerId: String): RoomPeerInfo? {
        val getPeerInfoRequest = GetPeerInfoRequest(peerId)

        val requestData = GetPeerInfoRequest.ADAPTER.encode(getPeerInfoRequest)
        val socketResponse = socketService.request(RoomSocketEvent.GET_PEER_INFO.id, requestData)

        if (socketResponse == null) {
            RtkLogger.warn("RoomSocketHandler::getPeerInfo::socket response is null")
            return null
        }

        return parsePeerInfoResponse(socketResponse)
    }

    /**
     * Unlike the other lookups, this throws IllegalStateException on a missing or undecodable
     * reply, so callers must catch it. An empty peers list in the reply yields an empty list.
     */
    override suspend fun getRoomPeersInfo(): List<RoomPeerInfo> {
        val socketResponse = socketService.request(RoomSocketEvent.GET_ROOM_PEERS_INFO.id)

        checkNotNull(socketResponse) { "RoomSocketHandler::getRoomPeersInfo::socket response is null" }

        val roomPeersInfoResponse = try {
            RoomPeersInfoResponse.ADAPTER.decode(socketResponse)
        } catch (e: Exception) {
            // The decode exception is kept as the cause so the underlying error stays visible.
            throw IllegalStateException("RoomSocketHandler::getRoomPeersInfo::failed to decode RoomPeersInfoResponse", e)
        }

        return roomPeersInfoResponse.peers.map { peer: Peer -> peer.toRoomPeerInfo() }
    }

    override suspend fun kickPeer(peerId: String) {
        // The bulk removal request is reused here with a one-element list, and send awaits no
        // reply, so success is not confirmed.
        val kickPeerRequest = RemoveParticipantsRequest(listOf(peerId))
        val requestData = RemoveParticipantsRequest.ADAPTER.encode(kickPeerRequest)
        socketService.send(RoomSocketEvent.KICK.id, requestData)
    }

    override suspend fun kickAll() {
        val kickAllPeersRequest = KickAllPeersRequest(true)
        val requestData = kickAllPeersRequest.encode()
        socketService.send(RoomSocketEvent.KICK_ALL.id, requestData)
    }

    /**
     * Only join and leave are subscribed here, which matches the two branches in
     * handleRoomSocketEvent.
     */
    private fun subscribeRoomSocketEvents(listener: SocketServiceEventListener) {
        socketService.subscribe(RoomSocketEvent.JOIN_ROOM.id, listener)
        socketService.subscribe(RoomSocketEvent.LEAVE_ROOM.id, listener)
    }

    /**
     * This must mirror subscribeRoomSocketEvents id for id, or a listener stays registered after
     * its collector stops.
     */
    private fun unsubscribeRoomSocketEvents(listener: SocketServiceEventListener) {
        socketService.unsubscribe(RoomSocketEvent.JOIN_ROOM.id, listener)
        socketService.unsubscribe(RoomSocketEvent.LEAVE_ROOM.id, listener)
    }

    private fun handleRoomSocketEvent(
        eventId: Int,
        eventData: ByteArray?,
        roomEventsFlow: ProducerScope<RoomStateSocketEvent>,
    ) {
        // Any other event id falls through without emitting anything.
        when (eventId) {
            RoomSocketEvent.JOIN_ROOM.id -> {
                // A null payload, or one that parsePeerInfoResponse rejects, drops the event
                // silently.
                val roomPeerInfo = if (eventData == null) return else parsePeerInfoResponse(eventData) ?: return
                // trySend never suspends, and its result is ignored, so an event is lost if the
                // channel is full or already closed.
                roomEventsFlow.trySend(RoomStateSocketEvent.JoinRoom(roomPeerInfo))
            }

            RoomSocketEvent.LEAVE_ROOM.id -> {
                // The leave payload is decoded as a PeerInfoResponse, but only peer_id is kept. A
                // null payload or a missing peer returns early without emitting.
                val peerId = try {
                    eventData?.let {
                        PeerInfoResponse.ADAPTER.decode(it).peer?.peer_id
                    } ?: return
                } catch (e: Exception) {
                    RtkLogger.warn("RoomSocketHandler::handleRoomSocketEvent::failed to decode Peer")
                    return
                }
                roomEventsFlow.trySend(RoomStateSocketEvent.LeaveRoom(peerId))
            }
        }
    }

    /**
     * This is shared by getPeerInfo and by join events, and it returns null either on a decode
     * failure or when the reply has no peer.
     */
    private fun parsePeerInfoResponse(socketPayload: ByteArray): RoomPeerInfo? {
        val joinRoomResponse = try {
            PeerInfoResponse.ADAPTER.decode(socketPayload)
        } catch (_: Exception) {
            RtkLogger.warn("RoomSocketHandler::parsePeerInfoResponse::failed to decode PeerInfoResponse")
            return null
        }

        val peer = joinRoomResponse.peer

        if (peer == null) {
            RtkLogger.warn("RoomSocketHandler::parsePeerInfoResponse::received peer is null")
            return null
        }

        return peer.toRoomPeerInfo()
    }

    companion object {
        /**
         * Converting to sets collapses repeated peer ids, for example [a, a, b] becomes {a, b}.
         */
        internal fun GetRoomStageStateResponse.toRoomStageState(): RoomStageState {
            return RoomStageState(
                onStagePeerIds = this.on_stage_peers.toSet(),
                approvedStagePeerIds = this.approved_stage_peers.toSet(),
                requestStagePeerIds = this.requested_stage_peers.toSet(),
            )
        }

        /**
         * A missing stage_type or flags maps to null rather than a default. presetName is read
         * from flags, so it is also null whenever flags is absent.
         */
        internal fun Peer.toRoomPeerInfo(): RoomPeerInfo {
            return RoomPeerInfo(
                peerId = this.peer_id,
                userId = this.user_id,
                displayName = this.display_name,
                stageStatus = this.stage_type?.toRtkStageStatus(),
                customParticipantId = this.custom_participant_id,
                presetId = this.preset_id,
                presetName = this.flags?.preset_name,
                displayPictureUrl = this.display_picture_url,
                waitlisted = this.waitlisted,
                flags = this.flags?.toRoomPeerFlags(),
            )
        }

        internal fun PeerFlags.toRoomPeerFlags(): RoomPeerInfo.PeerFlags {
            return RoomPeerInfo.PeerFlags(
                recorderType = this.recorder_type,
                hiddenParticipant = this.hidden_participant,
            )
        }

        /**
         * Any StageType outside the three listed, including unspecified values, maps to OFF_STAGE.
         */
        internal fun StageType.toRtkStageStatus(): StageStatus {
            return when (this) {
                StageType.STAGE_TYPE_ON_STAGE -> StageStatus.ON_STAGE
                StageType.STAGE_TYPE_APPROVED_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
                StageType.STAGE_TYPE_REQUESTED_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
                else -> StageStatus.OFF_STAGE
            }
        }
    }
}
