/*
 * Sends media-signalling messages for an SFU session over a shared socket service, one method per
 * operation. Each method encodes its protobuf message with that type's ADAPTER and gets its event
 * id from the injected provider, except the kick methods, which use fixed room event ids. Methods
 * that return a value await a reply with request and decode it into the matching response type.
 * Toggle, close-consumer and audio-activity calls use send and do not wait for a reply. Every
 * method except the two kick methods catches and logs any exception, so callers see null or
 * nothing instead of an error.
 */
package com.mireto.realtimekit.socket.handlers

import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.socketservice.MediaSocketEvent
import com.mireto.realtimekit.socket.socketservice.MediaSocketEventIdProvider
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import media.AudioActivityRequest
import media.CreateTransportRequest
import media.CreateTransportResponse
import media.RenegotiateRequest
import media.edge.ConsumePeerRequest
import media.edge.ConsumePeerResponse
import media.edge.ConsumePeersRequest
import media.edge.ConsumerCloseRequest
import media.edge.ConsumerToggleRequest
import media.edge.KickAllPeersRequest
import media.edge.KickPeerRequest
import media.edge.PeerLeaveRequest
import media.edge.PeerLeaveResponse
import media.edge.ProducerCloseRequest
import media.edge.ProducerClosingResponse
import media.edge.ProducerCreateRequest
import media.edge.ProducerCreateResponse
import media.edge.ProducerToggleRequest

/**
 * Holds no state of its own beyond the two injected collaborators, so any call order is accepted
 * here and sequencing is left to callers.
 */
internal class SFUSocketHandler(
    private val socketService: SocketService,
    private val mediaSocketEventIdProvider: MediaSocketEventIdProvider,
) : ISfuSocketHandler {
    /**
     * The call suspends until the socket reply arrives or fails, but the caller gets no result
     * either way, because errors are only logged.
     */
    override suspend fun renegotiateSessionDescription(renegotiateRequest: RenegotiateRequest) {
        try {
            val eventId = mediaSocketEventIdProvider.getId(MediaSocketEvent.RENEGOTIATE_SESSION_DESCRIPTION)
            val requestData = RenegotiateRequest.ADAPTER.encode(renegotiateRequest)
            // The response is awaited but not used
            socketService.request(eventId, requestData)
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on renegotiate session description", e)
        }
    }

    override suspend fun createTransport(createTransportRequest: CreateTransportRequest): CreateTransportResponse? {
        try {
            val event = mediaSocketEventIdProvider.getId(MediaSocketEvent.CREATE_WEBRTC_TRANSPORT)
            val requestData = CreateTransportRequest.ADAPTER.encode(createTransportRequest)
            val response = socketService.request(event, requestData)
            // A null reply makes the non-null assertion throw, and the catch below turns that into
            // a null return. So a missing reply, a socket failure and an undecodable payload all
            // look the same to the caller.
            return CreateTransportResponse.ADAPTER.decode(response!!)
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on create transport", e)
            return null
        }
    }

    /**
     * Returns the decoded producer response, or null after logging if the request, the reply or
     * the decoding fails.
     */
    override suspend fun produce(
        producerCreateRequest: ProducerCreateRequest,
    ): ProducerCreateResponse? {
        try {
            val event = mediaSocketEventIdProvider.getId(MediaSocketEvent.PRODUCE)
            val requestData = ProducerCreateRequest.ADAPTER.encode(producerCreateRequest)
            val response = socketService.request(event, requestData)
            return ProducerCreateResponse.ADAPTER.decode(response!!)
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on produce", e)
            return null
        }
    }

    /**
     * Follows the same request-then-decode path as produce, and returns null on any failure.
     */
    override suspend fun closeProducer(producerCloseRequest: ProducerCloseRequest): ProducerClosingResponse? {
        try {
            val event = mediaSocketEventIdProvider.getId(MediaSocketEvent.CLOSE_PRODUCER)
            val requestData = ProducerCloseRequest.ADAPTER.encode(producerCloseRequest)
            val response = socketService.request(event, requestData)
            return ProducerClosingResponse.ADAPTER.decode(response!!)
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on close producer", e)
            return null
        }
    }

    /**
     * Uses send instead of request, so it returns once the message is handed to the socket
     * service, with no confirmation that the producer state changed.
     */
    override suspend fun toggleProducer(producerToggleRequest: ProducerToggleRequest) {
        try {
            val event = mediaSocketEventIdProvider.getId(MediaSocketEvent.TOGGLE_PRODUCER)
            val requestData = ProducerToggleRequest.ADAPTER.encode(producerToggleRequest)
            socketService.send(event, requestData)
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on toggle producer", e)
        }
    }

    /**
     * Returns null on failure, so callers cannot tell a failed leave from a leave that got no
     * usable reply.
     */
    override suspend fun leaveRoom(peerLeaveRequest: PeerLeaveRequest): PeerLeaveResponse? {
        try {
            val event = mediaSocketEventIdProvider.getId(MediaSocketEvent.LEAVE_ROOM)
            val requestData = PeerLeaveRequest.ADAPTER.encode(peerLeaveRequest)
            val response = socketService.request(event, requestData)
            return PeerLeaveResponse.ADAPTER.decode(response!!)
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on leave room", e)
            return null
        }
    }

    override suspend fun consume(
        consumePeerRequests: List<ConsumePeerRequest>,
        consumingTransportId: String,
    ): ConsumePeerResponse? {
        // Built before the try block, so an exception thrown while constructing the message is not
        // caught or logged here. For example, two peer requests and transport id "t1" become one
        // CONSUME message that carries both requests and "t1".
        val consumePeersRequest = ConsumePeersRequest(
            requests = consumePeerRequests,
            consuming_transport_id = consumingTransportId,
        )
        try {
            val event = mediaSocketEventIdProvider.getId(MediaSocketEvent.CONSUME)
            val requestData = ConsumePeersRequest.ADAPTER.encode(consumePeersRequest)
            val response = socketService.request(event, requestData)
            return ConsumePeerResponse.ADAPTER.decode(response!!)
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on consume", e)
            return null
        }
    }

    /**
     * Fire-and-forget like toggleProducer: errors raised while encoding or sending are logged, and
     * no reply is awaited.
     */
    override suspend fun toggleConsumer(consumerToggleRequest: ConsumerToggleRequest) {
        try {
            val event = mediaSocketEventIdProvider.getId(MediaSocketEvent.TOGGLE_CONSUMER)
            val requestData = ConsumerToggleRequest.ADAPTER.encode(consumerToggleRequest)
            socketService.send(event, requestData)
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on toggle consumer", e)
        }
    }

    /**
     * Sent without awaiting a reply, so the consumer may still be open on the server when this
     * returns.
     */
    override suspend fun closeConsumer(consumerCloseRequest: ConsumerCloseRequest) {
        try {
            val event = mediaSocketEventIdProvider.getId(MediaSocketEvent.CLOSE_CONSUMER)
            val requestData = ConsumerCloseRequest.ADAPTER.encode(consumerCloseRequest)
            socketService.send(event, requestData)
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on close consumer", e)
        }
    }

    /**
     * Has no try/catch, so an encoding or socket failure reaches the caller. The reply is awaited
     * but ignored, and the event id comes from RoomSocketEvent rather than the media id provider.
     */
    override suspend fun kickPeer(peerId: String) {
        RtkLogger.info("$TAG::kickPeer $peerId")
        val request = KickPeerRequest(peer_id = peerId).encode()
        val kickEvent = RoomSocketEvent.KICK.id
        socketService.request(event = kickEvent, payload = request)
    }

    override suspend fun kickAll() {
        RtkLogger.info("$TAG::kickAll")
        // The flag is hard-coded to true, so every call asks the server to remove all peers.
        val request = KickAllPeersRequest(kick_all = true).encode()
        val kickAllEvent = RoomSocketEvent.KICK_ALL.id
        socketService.request(event = kickAllEvent, payload = request)
    }

    /**
     * Fire-and-forget: failures are only logged, and no reply is read.
     */
    override suspend fun sendAudioActivity(req: AudioActivityRequest) {
        try {
            val event = mediaSocketEventIdProvider.getId(MediaSocketEvent.AUDIO_ACTIVITY)
            val requestData = AudioActivityRequest.ADAPTER.encode(req)
            socketService.send(event, requestData)
        } catch (e: Exception) {
            RtkLogger.error("$TAG: Error on sending audio activity", e)
        }
    }

    companion object {
        /**
         * Prefixed to every log line written by this handler.
         */
        const val TAG = "SfuSocketHandler"
    }
}
