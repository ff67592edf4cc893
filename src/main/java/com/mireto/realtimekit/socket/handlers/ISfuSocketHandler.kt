/*
 * Declares the suspendable calls a client makes over the SFU socket: creating transports,
 * producing and consuming media, toggling or closing producers and consumers, renegotiating,
 * leaving, kicking peers and reporting audio activity. Each takes a request message, and some
 * return a matching response.
 */
package com.mireto.realtimekit.socket.handlers

import media.AudioActivityRequest
import media.CreateTransportRequest
import media.CreateTransportResponse
import media.RenegotiateRequest
import media.edge.ConsumePeerRequest
import media.edge.ConsumePeerResponse
import media.edge.ConsumerCloseRequest
import media.edge.ConsumerToggleRequest
import media.edge.PeerLeaveRequest
import media.edge.PeerLeaveResponse
import media.edge.ProducerCloseRequest
import media.edge.ProducerClosingResponse
import media.edge.ProducerCreateRequest
import media.edge.ProducerCreateResponse
import media.edge.ProducerToggleRequest

interface ISfuSocketHandler {
    /**
     * This response type and those of leaveRoom, closeProducer, consume and produce are nullable,
     * so callers must handle a null result rather than assume a reply.
     */
    suspend fun createTransport(createTransportRequest: CreateTransportRequest): CreateTransportResponse?
    suspend fun leaveRoom(peerLeaveRequest: PeerLeaveRequest): PeerLeaveResponse?
    suspend fun closeProducer(producerCloseRequest: ProducerCloseRequest): ProducerClosingResponse?
    suspend fun closeConsumer(consumerCloseRequest: ConsumerCloseRequest)
    /**
     * This call, closeConsumer and both toggle calls return Unit, so the caller gets no response
     * object to inspect.
     */
    suspend fun renegotiateSessionDescription(renegotiateRequest: RenegotiateRequest)
    suspend fun toggleProducer(producerToggleRequest: ProducerToggleRequest)
    suspend fun toggleConsumer(consumerToggleRequest: ConsumerToggleRequest)
    /**
     * A single call carries a batch of consume requests plus the id of the transport they consume
     * on, and yields at most one ConsumePeerResponse for the whole batch.
     */
    suspend fun consume(consumePeerRequests: List<ConsumePeerRequest>, consumingTransportId: String): ConsumePeerResponse?
    suspend fun produce(producerCreateRequest: ProducerCreateRequest): ProducerCreateResponse?
    suspend fun kickAll()
    suspend fun kickPeer(peerId: String)

    suspend fun sendAudioActivity(req: AudioActivityRequest)
}
