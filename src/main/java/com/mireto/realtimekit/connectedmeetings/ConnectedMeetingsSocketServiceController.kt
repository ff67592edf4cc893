/*
 * Connects connected-meeting handling to a socket service. Incoming room events arrive as byte
 * payloads, are decoded with the generated message ADAPTERs, and are passed to the inherited
 * handle* methods. Outgoing create, disable, move and dump requests are encoded and sent with
 * socket.request. Every listener registered in setupEvents catches and logs its own failures, so a
 * null or undecodable payload only produces a log line. Of the four outgoing calls, only
 * sendCreateConnectedRooms reads the reply to its own request.
 */
package com.mireto.realtimekit.connectedmeetings

import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import kotlinx.coroutines.CoroutineScope
import socket.room.ConnectedMeetingDump
import socket.room.CreateConnectedRoomsRequest
import socket.room.CreateConnectedRoomsResponse
import socket.room.CreateRoomRequestPayload
import socket.room.DisableConnectedRoomsRequest
import socket.room.DisableConnectedRoomsResponse
import socket.room.DisableRoomPayload
import socket.room.GetConnectedRoomsDumpResponse
import socket.room.MovePeerPayload
import socket.room.MovePeersBetweenRoomsRequest
import socket.room.MovedPeer
import socket.room.TransferPeer

/**
 * Socket-Service version of [ConnectedMeetingsController] that sends and receives
 * connected-room events through [SocketService].
 */
internal class ConnectedMeetingsSocketServiceController(
    private val socket: SocketService,
    scope: CoroutineScope,
    canAlterConnectedMeetings: Boolean = false,
    canSwitchConnectedMeetings: Boolean = false,
    canSwitchToParentMeeting: Boolean = false,
    selfUserId: String = "",
    switchMeetingHandler: (suspend (String, String) -> MeetingError?)? = null
) : ConnectedMeetingsController(
    scope = scope,
    canAlterConnectedMeetings = canAlterConnectedMeetings,
    canSwitchConnectedMeetings = canSwitchConnectedMeetings,
    canSwitchToParentMeeting = canSwitchToParentMeeting,
    selfUserId = selfUserId,
    switchMeetingHandler = switchMeetingHandler
) {

    /**
     * Registers one listener per RoomSocketEvent id. None of the listeners use the event or
     * eventId arguments; each one relies only on the payload bytes.
     */
    override fun setupEvents() {
        RtkLogger.info("ConnectedMeetingsController::using socket-service::")

        socket.subscribe(
            RoomSocketEvent.GET_CONNECTED_ROOMS_DUMP.id,
            object : SocketServiceEventListener {
                override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
                    try {
                        // A null payload is turned into an exception so that it ends up in the
                        // same catch-and-log path as a decode failure.
                        if (payload == null) throw Exception("Payload is null")
                        val response = GetConnectedRoomsDumpResponse.ADAPTER.decode(payload)
                        handleConnectedRoomsDump(response.parent_meeting, response.meetings)
                    } catch (e: Exception) {
                        RtkLogger.error("ConnectedMeetingsController: Error handling connected rooms dump", e)
                    }
                }
            }
        )

        socket.subscribe(
            RoomSocketEvent.TRANSFER_PEER.id,
            object : SocketServiceEventListener {
                override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
                    try {
                        if (payload == null) throw Exception("Payload is null")
                        val data = TransferPeer.ADAPTER.decode(payload)
                        // If meeting_id or auth_token is missing, the `?: return` leaves the
                        // listener without logging anything, because a return inside try never
                        // reaches the catch. Both fields must be present before handleTransferPeer
                        // is called.
                        val meetingId = data.meeting_id ?: return
                        val authToken = data.auth_token ?: return
                        handleTransferPeer(meetingId, authToken)
                    } catch (e: Exception) {
                        RtkLogger.error("ConnectedMeetingsController: Error handling transfer peer", e)
                    }
                }
            }
        )

        socket.subscribe(
            RoomSocketEvent.MOVED_PEER.id,
            object : SocketServiceEventListener {
                override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
                    try {
                        if (payload == null) throw Exception("Payload is null")
                        val data = MovedPeer.ADAPTER.decode(payload)
                        // As with transfer, a missing meeting_id or custom_participant_id ends the
                        // handler silently, and handleMovedPeer is not called.
                        val meetingId = data.meeting_id ?: return
                        val customParticipantId = data.custom_participant_id ?: return
                        handleMovedPeer(meetingId, customParticipantId)
                    } catch (e: Exception) {
                        RtkLogger.error("ConnectedMeetingsController: Error handling moved peer", e)
                    }
                }
            }
        )

        socket.subscribe(
            RoomSocketEvent.CONNECTED_ROOMS_UPDATED.id,
            object : SocketServiceEventListener {
                override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
                    try {
                        if (payload == null) throw Exception("Payload is null")
                        val data = CreateConnectedRoomsResponse.ADAPTER.decode(payload)
                        // The update event is decoded with the same response message that creation
                        // returns. Each room's id and title are copied into a ConnectedMeetingDump
                        // so that handleConnectedRoomsUpdated gets the same shape as the dump
                        // handler.
                        val meetings = data.payloads.map { room ->
                            ConnectedMeetingDump(room.id, room.title)
                        }
                        handleConnectedRoomsUpdated(meetings)
                    } catch (e: Exception) {
                        RtkLogger.error("ConnectedMeetingsController: Error handling connected rooms updated", e)
                    }
                }
            }
        )

        socket.subscribe(
            RoomSocketEvent.CONNECTED_ROOMS_DELETED.id,
            object : SocketServiceEventListener {
                override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
                    try {
                        if (payload == null) throw Exception("Payload is null")
                        val data = DisableConnectedRoomsResponse.ADAPTER.decode(payload)
                        // Rooms without an id are dropped before deletion is handled. For example,
                        // payload ids [a, null, b] become [a, b].
                        val ids = data.payloads.mapNotNull { room -> room.id }
                        handleConnectedRoomsDeleted(ids)
                    } catch (e: Exception) {
                        RtkLogger.error("ConnectedMeetingsController: Error handling connected rooms deleted", e)
                    }
                }
            }
        )
    }

    override suspend fun requestConnectedRoomsDump() {
        RtkLogger.debug("ConnectedMeetingsController::requestConnectedRoomsDump")
        // Sends an empty body, and the value returned by request is discarded. Any dump that gets
        // handled comes in through the GET_CONNECTED_ROOMS_DUMP listener registered in
        // setupEvents.
        socket.request(RoomSocketEvent.GET_CONNECTED_ROOMS_DUMP.id, byteArrayOf())
    }

    override suspend fun sendCreateConnectedRooms(titles: List<String>): List<CreatedRoom> {
        RtkLogger.debug("ConnectedMeetingsController::sendCreateConnectedRooms titles=$titles")
        val request = CreateConnectedRoomsRequest(
            payloads = titles.map { CreateRoomRequestPayload(it) }
        )
        // The reply may be null, in which case `?.let` skips decoding and the method returns an
        // empty list.
        val responseData = socket.request(
            RoomSocketEvent.CREATE_CONNECTED_ROOMS.id,
            CreateConnectedRoomsRequest.ADAPTER.encode(request)
        )
        val response = responseData?.let { CreateConnectedRoomsResponse.ADAPTER.decode(it) }
        // Rooms without an id are left out, and a missing title becomes an empty string. For
        // example, rooms (id "r1", title null) and (id null, title "B") give a single
        // CreatedRoom("r1", "").
        return response?.payloads
            ?.mapNotNull { room ->
                room.id?.let { id ->
                    CreatedRoom(id, room.title ?: "")
                }
            }
            ?: emptyList()
    }

    override suspend fun sendDisableConnectedRooms(meetingIds: List<String>) {
        RtkLogger.debug("ConnectedMeetingsController::sendDisableConnectedRooms ids=$meetingIds")
        val request = DisableConnectedRoomsRequest(
            payloads = meetingIds.map { DisableRoomPayload(it) }
        )
        // The reply is ignored, so this method returns normally whatever the socket answers.
        // Nothing about the outcome reaches the caller from here.
        socket.request(
            RoomSocketEvent.DISABLE_CONNECTED_ROOMS.id,
            DisableConnectedRoomsRequest.ADAPTER.encode(request)
        )
    }

    override suspend fun sendMovePeersBetweenRooms(
        sourceMeetingId: String,
        destinationMeetingId: String,
        participants: List<MoveParticipantPayload>
    ) {
        RtkLogger.debug("ConnectedMeetingsController::sendMovePeersBetweenRooms src=$sourceMeetingId dst=$destinationMeetingId count=${participants.size}")
        // Each participant's presetId is copied as is, including null, into its MovePeerPayload,
        // next to the source and destination meeting ids.
        val request = MovePeersBetweenRoomsRequest(
            source_meeting_id = sourceMeetingId,
            destination_meeting_id = destinationMeetingId,
            payloads = participants.map { MovePeerPayload(it.id, it.presetId) }
        )
        socket.request(
            RoomSocketEvent.MOVE_PEERS_BETWEEN_ROOMS.id,
            MovePeersBetweenRoomsRequest.ADAPTER.encode(request)
        )
    }
}
