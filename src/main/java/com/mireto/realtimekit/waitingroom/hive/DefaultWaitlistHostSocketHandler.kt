/*
 * Bridges a SocketService to the host-side waitlist API: it fetches the waiting-room request list,
 * turns two socket events into a Flow of typed host events, and sends accept or deny requests for
 * batches of user ids. Collecting hostEvents registers one listener for both event ids and routes
 * each raw callback through handleWaitlistHostEvent. The listener is removed when collection
 * stops.
 */
package com.mireto.realtimekit.waitingroom.hive

import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.socketservice.MediaSocketEvent
import com.mireto.realtimekit.socket.socketservice.MediaSocketEventIdProvider
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import com.mireto.realtimekit.utils.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

import media.edge.PeerJoinBroadcastResponse

import socket.room.AcceptWaitingRoomRequests
import socket.room.DenyWaitingRoomRequests
import socket.room.GetWaitingRoomRequests
import socket.room.WaitingRoomRequest

/**
 * Default [WaitlistHostSocketHandler] implementation backed by [SocketService].
 *
 * Responsibilities:
 * - Subscribes to GET_WAITING_ROOM_REQUESTS, PEER_JOINED_BROADCAST on [SocketService].
 * - Emits [WaitlistHostEvent.WaitlistUpdated] on each GET_WAITING_ROOM_REQUESTS response.
 * - Emits [WaitlistHostEvent.PeerJoinedMeeting] on each PEER_JOINED_BROADCAST response,
 *   exposing the joining peer's id.
 * - accept/reject methods are stateless — they only send a socket request.
 */
internal class DefaultWaitlistHostSocketHandler(
    private val socketService: SocketService,
    private val mediaSocketEventIdProvider: MediaSocketEventIdProvider,
) : WaitlistHostSocketHandler {

    /**
     * This is a getter, so each access builds a new cold flow, and every collector gets its own
     * listener, subscribed only once collection starts. flowOn runs the subscribe and unsubscribe
     * calls on Dispatchers.Default.
     */
    override val hostEvents: Flow<WaitlistHostEvent>
        get() = callbackFlow {
            val socketServiceEventListener = object : SocketServiceEventListener {
                override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
                    // onEvent is a plain callback, not a coroutine, so events reach the channel
                    // through non-suspending trySend calls.
                    handleWaitlistHostEvent(event, payload, this@callbackFlow)
                }
            }
            subscribeWaitlistHostSocketEvents(socketServiceEventListener)
            // callbackFlow needs the block to suspend here until the collector cancels, or the
            // flow fails. The close block unsubscribes this same listener instance, so no callback
            // outlives its collector.
            awaitClose { unsubscribeWaitlistHostSocketEvents(socketServiceEventListener) }
        }.flowOn(Dispatchers.Default)

    /**
     * Returns an empty list both when the request yields no bytes and when decoding fails, so
     * callers cannot tell a failure from an empty waitlist. Only the decode failure is logged.
     */
    override suspend fun getWaitlistedParticipants(): List<WaitlistedParticipant> {
        val responseBytes = socketService.request(
            RoomSocketEvent.GET_WAITING_ROOM_REQUESTS.id,
            null,
        ) ?: return emptyList()
        val response = try {
            GetWaitingRoomRequests.ADAPTER.decode(responseBytes)
        } catch (e: Exception) {
            RtkLogger.warn("WaitlistHostSocketHandler::getWaitlistedParticipants::failed to decode GetWaitingRoomRequests", e)
            return emptyList()
        }
        return response.requests.map { it.toWaitlistedParticipant() }
    }

    /**
     * All ids go out in one AcceptWaitingRoomRequests message, e.g. listOf("a", "b") accepts both
     * in a single send. Success means send returned without throwing, not that the server acted.
     */
    override suspend fun acceptWaitlistedParticipant(waitlistedUserIds: List<String>): Result<Unit, Exception> {
        val request = AcceptWaitingRoomRequests(waitlistedUserIds)
        return try {
            socketService.send(
                RoomSocketEvent.ACCEPT_WAITING_ROOM_REQUESTS.id,
                AcceptWaitingRoomRequests.ADAPTER.encode(request),
            )
            Result.Success(Unit)
        } catch (e: Exception) {
            // Any exception from encoding or sending is returned rather than thrown, so callers
            // must inspect the Result.
            Result.Failure(e)
        }
    }

    override suspend fun rejectWaitlistedParticipant(waitlistedUserIds: List<String>): Result<Unit, Exception> {
        val request = DenyWaitingRoomRequests(waitlistedUserIds)
        return try {
            socketService.send(
                RoomSocketEvent.DENY_WAITING_ROOM_REQUESTS.id,
                DenyWaitingRoomRequests.ADAPTER.encode(request),
            )
            Result.Success(Unit)
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    private fun subscribeWaitlistHostSocketEvents(listener: SocketServiceEventListener) {
        socketService.subscribe(RoomSocketEvent.GET_WAITING_ROOM_REQUESTS.id, listener)
        socketService.subscribe(mediaSocketEventIdProvider.getId(MediaSocketEvent.PEER_JOINED_BROADCAST), listener)
    }

    private fun unsubscribeWaitlistHostSocketEvents(listener: SocketServiceEventListener) {
        socketService.unsubscribe(RoomSocketEvent.GET_WAITING_ROOM_REQUESTS.id, listener)
        socketService.unsubscribe(mediaSocketEventIdProvider.getId(MediaSocketEvent.PEER_JOINED_BROADCAST), listener)
    }

    /**
     * Decodes raw socket events and sends typed [WaitlistHostEvent]s into [hostEventsFlow].
     *
     * - GET_WAITING_ROOM_REQUESTS → [WaitlistHostEvent.WaitlistUpdated] with full decoded list.
     * - PEER_JOINED_BROADCAST     → [WaitlistHostEvent.PeerJoinedMeeting] with peerId.
     */
    fun handleWaitlistHostEvent(
        event: Int,
        payload: ByteArray?,
        hostEventsFlow: ProducerScope<WaitlistHostEvent>,
    ) {
        // Branches are checked in order, and the second compares against an id computed on every
        // call. Any other event id is ignored.
        when (event) {
            RoomSocketEvent.GET_WAITING_ROOM_REQUESTS.id -> {
                // A null payload and a decode failure both become an empty list. A WaitlistUpdated
                // is still emitted, so it reads as an emptied waitlist.
                val participants = payload?.let {
                    try {
                        GetWaitingRoomRequests.ADAPTER.decode(it).requests.map { req -> req.toWaitlistedParticipant() }
                    } catch (e: Exception) {
                        RtkLogger.warn("WaitlistHostSocketHandler::handleWaitlistHostEvent::failed to decode GetWaitingRoomRequests", e)
                        emptyList()
                    }
                } ?: emptyList()
                hostEventsFlow.trySend(WaitlistHostEvent.WaitlistUpdated(participants))
            }

            mediaSocketEventIdProvider.getId(MediaSocketEvent.PEER_JOINED_BROADCAST) -> {
                // Nothing is emitted when the payload is null or undecodable, lacks a participant,
                // or has no peer_id.
                payload?.let {
                    try {
                        // PeerJoinBroadcastResponse wraps RoomParticipants, which carries peer_id.
                        val peerDetails = PeerJoinBroadcastResponse.ADAPTER.decode(it).participant
                        peerDetails?.peer_id?.let { peerId ->
                            hostEventsFlow.trySend(WaitlistHostEvent.PeerJoinedMeeting(peerId))
                        }
                    } catch (e: Exception) {
                        // Undecodable PEER_JOINED_BROADCAST payloads are silently ignored.
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Field-by-field copy shared by the fetch path and the event path, so both yield
         * identically built WaitlistedParticipants.
         */
        internal fun WaitingRoomRequest.toWaitlistedParticipant(): WaitlistedParticipant {
            return WaitlistedParticipant(
                peerId = peer_id,
                userId = user_id,
                displayName = display_name,
                picture = picture,
                customParticipantId = custom_participant_id,
                presetName = preset_name,
            )
        }
    }
}
