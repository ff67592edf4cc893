package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.CodecOptions
import com.mireto.realtimekit.internal.media.sdp.SdpSession
import com.mireto.realtimekit.internal.media.webrtc.SfuConnectionState
import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerStateObject
import com.mireto.realtimekit.internal.media.webrtc.datachannel.DCMessage
import com.mireto.realtimekit.internal.media.webrtc.datachannel.DataChannel
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import com.mireto.realtimekit.utils.JsonUtils
import com.mireto.realtimekit.utils.SynchronizedMap
import com.shepeliev.webrtckmp.MediaStreamTrackKind
import com.shepeliev.webrtckmp.SessionDescription
import com.shepeliev.webrtckmp.SessionDescriptionType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

import media.CreateTransportRequest
import media.Target
import media.edge.ConsumePeerRequest
import media.edge.ProducerCreateRequest
import media.SessionDescription as MediaSessionDescription

class RtkSfuClient :
    IRtkSfu,
    MediaConnectionStateProvider {
    internal lateinit var logTag: String

    private lateinit var defScope: CoroutineScope

    private lateinit var socketHandler: SFUSocketHandler

    private var _sendTransport: Transport? = null

    private var _recvTransport: Transport? = null

    private lateinit var _producers: SynchronizedMap<ProducerType, Producer>

    private lateinit var _consumers: SynchronizedMap<ConsumerId, Consumer>

    private lateinit var observer: MutableSharedFlow<SfuEmitData>

    /**
     * Starts one collector in defScope for this transport's events. Events from one transport run
     * one at a time in arrival order, so an answer is emitted before the next event is read. The
     * consuming flag picks the subscriber or publisher target in Connect, ignores Produce on
     * receive transports and chooses which map and field Close clears.
     */
    private fun handleTransport(
        transport: Transport,
        consuming: Boolean,
    ) {
        transport
            .observer
            .onEach {
                when (it.event) {
                    is SfuMediaEvents.Renegotiate -> {
                        val sdp = it.event.sdp
                        try {
                            // A failed renegotiation is only logged, and no RenegotiateAnswer is
                            // emitted for it.
                            val answer = negotiate(transport, sdp)
                            transport.externalObserver.emit(
                                SfuEmitData(
                                    SfuMediaEvents.RenegotiateAnswer(
                                        answer,
                                    ),
                                ),
                            )
                        } catch (e: Exception) {
                            RtkLogger.error("$logTag: negotiation error", e)
                        }
                    }

                    is SfuMediaEvents.Connect -> {
                        val type = if (consuming) Target.SUBSCRIBER else Target.PUBLISHER

                        val sdp = it.event.sdp

                        // The SDP type is sent lowercased, for example an offer becomes "offer".
                        val description =
                            MediaSessionDescription(
                                type,
                                sdp.type.toString().lowercase(),
                                sdp.sdp,
                            )

                        val req = CreateTransportRequest(consuming, descriptionBody = description)

                        try {
                            // A null response or null description throws here. The catch only logs
                            // it, so the transport never receives a ConnectAnswer.
                            val newTransportFromServer = socketHandler.createTransport(req)!!
                            // The server id is stored before the answer is emitted. ConsumePeer
                            // reads it from the receive transport when building its request.
                            transport.serverId = newTransportFromServer.transport_id
                            val newDescription = newTransportFromServer.description!!

                            val answer =
                                SessionDescription(
                                    stringToSessionDescriptionType(newDescription.type)!!,
                                    newDescription.sdp,
                                )

                            transport.externalObserver.emit(
                                SfuEmitData(
                                    SfuMediaEvents.ConnectAnswer(answer),
                                ),
                            )
                        } catch (e: Exception) {
                            RtkLogger.error("$logTag: ${transport.direction} connection error", e)
                        }
                    }

                    is SfuMediaEvents.ConnectionStateChanged -> {
                        updateTransportState(
                            // check if its publish transport or subscribe transport
                            transport.direction,
                            it.event.state,
                        )
                        when (it.event.state) {
                            SfuConnectionState.Failed,
                            SfuConnectionState.Disconnected,
                            -> {
                                // The state was already recorded above. This skips only the
                                // warning for a transport that was closed on purpose.
                                if (transport.closed) return@onEach
                                RtkLogger.warn("$logTag: ${transport.direction} transport ${it.event}")
                            }

                            else -> {
                            }
                        }
                    }

                    is SfuMediaEvents.IceCandidate -> {
                    }

                    is SfuMediaEvents.DataChannelMessage -> {
                        // The message map carries both the channel it arrived on and the already
                        // parsed message. Replies go back on that same channel.
                        val data = it.event.map as Map<*, *>
                        val channel = data["channel"] as DataChannel
                        val parsedMessage = data["parsedMessage"] as DCMessage
                        try {
                            when {
                                parsedMessage.type == "consumer_toggle" -> {
                                    // Counts as muted only when the value is exactly "true". A
                                    // missing key or any other value means unmuted.
                                    val muted = parsedMessage.payload["mute"]?.jsonPrimitive?.content == "true"

                                    val id = ConsumerId(parsedMessage.payload["trackId"]?.jsonPrimitive?.content ?: "")

                                    RtkLogger.info(
                                        "$logTag: consumer_toggle: Id = $id, muted = $muted",
                                    )

                                    val consumer =
                                        _consumers.withLock {
                                            it[id]
                                        }

                                    if (consumer == null) {
                                        RtkLogger.info(
                                            "$logTag: consumer_toggle: Id = $id not found",
                                        )
                                        return@onEach
                                    }

                                    // Toggles only on a real change, so a repeated message with
                                    // the same state does nothing.
                                    if (consumer.paused != muted) {
                                        RtkLogger.info(
                                            "$logTag: consumer_toggle: state is not same",
                                        )
                                        toggleConsumer(consumer, muted)
                                    }
                                }

                                parsedMessage.type == "hub-disconnect" -> {
                                    // Only an exact "true" triggers a rejoin. Any other value is
                                    // just logged.
                                    val reconnect = parsedMessage.payload["full-reconnect"]?.jsonPrimitive?.content == "true"

                                    RtkLogger.info(
                                        "$logTag: media hub disconnected, full reconnect: $reconnect"
                                    )
                                    if (reconnect) {
                                       // full reconnect
                                        observer.emit(
                                            SfuEmitData(
                                                SfuMediaEvents.Rejoin()
                                            ),
                                        )
                                    }
                                }

                                parsedMessage.type == "negotiation" ||
                                    parsedMessage.type == "offer" -> {
                                    val answerSdpPlain = parsedMessage.payload["sdp"]?.jsonPrimitive?.content
                                    // The payload carries line breaks as the literal two-character
                                    // escapes backslash-r and backslash-n. Each pair becomes a
                                    // real "\n" before the offer is applied. A missing sdp throws
                                    // here, before the request id is read, so only the outer catch
                                    // logs it and no error reply goes out.
                                    val offerSD = SessionDescription(SessionDescriptionType.Offer, answerSdpPlain!!.replace("\\r\\n", "\n"))
                                    // The request id pairs the reply with the request, for both
                                    // respond and sendError below.
                                    val sequenceNumber = DataChannel.getRequestId(parsedMessage)

                                    try {
                                        val answerSd = transport.setRemoteOffer(offerSD)

                                        val event =
                                            DCMessage(
                                                "answer",
                                                mapOf(
                                                    "type" to JsonPrimitive(answerSd.type.toString().lowercase()),
                                                    "sdp" to JsonPrimitive(answerSd.sdp),
                                                ),
                                            )

                                        channel.respond(sequenceNumber, event)
                                    } catch (e: Exception) {
                                        RtkLogger.warn("$logTag: datachannel:events error", e)
                                        // The failure is reported on the same request id, so the
                                        // remote side is not left waiting for an answer.
                                        channel.sendError(sequenceNumber, e)
                                    }
                                }

                                parsedMessage.type == "publisher" -> {
                                    val error = parsedMessage.payload["error"]?.jsonPrimitive?.content

                                    // Only "general-failure" asks for the transport to be
                                    // reconnected. Other publisher errors are ignored.
                                    if (error == "general-failure") {
                                        observer.emit(
                                            SfuEmitData(
                                                SfuMediaEvents.ReconnectTransport(transport),
                                            ),
                                        )
                                    }
                                }

                                else -> {
                                    RtkLogger.warn(
                                        "$logTag: Unknown datachannel event received from hive node: ${parsedMessage.type}",
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            RtkLogger.warn(
                                message = "$logTag: Unable to handle the incoming datachannel message on ${channel.label}: $e",
                            )
                        }
                    }

                    is SfuMediaEvents.Close -> {
                        // Consumers are closed while the map lock is held, so a concurrent
                        // withLock lookup, such as consumer_toggle, cannot get one mid-close. The
                        // field is cleared afterwards, so later consume requests fall back to no
                        // server id.
                        if (consuming) {
                            _consumers.withLock {
                                closeConsumers(this@RtkSfuClient)
                            }

                            _recvTransport = null
                        } else {
                            _producers.withLock {
                                closeProducers(this@RtkSfuClient)
                            }

                            _sendTransport = null
                            // Only closing the send side is logged here.
                            RtkLogger.info("$logTag: ${transport.direction} with id = ${transport.id} closed")
                        }
                    }

                    is SfuMediaEvents.Produce -> {
                        // Producing is only valid on the send transport. Receive transports ignore
                        // the request.
                        if (consuming) {
                            return@onEach
                        }

                        val data = it.event.map as Map<*, *>

                        val offer = data["offer"] as SessionDescription
                        val kind = data["kind"] as MediaStreamTrackKind
                        val paused = data["paused"] as Boolean
                        val appData = data["appData"] as Map<String, Any>?
                        val codecOptions = (data["codecOptions"] as List<CodecOptions>?) ?: emptyList()
                        val producingTransportId = data["producingTransportId"] as? String

                        val sdpObject = SdpSession(offer.sdp)

                        // Takes the last m-section of the requested kind, because a newly added
                        // track's section is appended after the existing ones. Sections with no
                        // m-line never match.
                        val track =
                            sdpObject.media.last {
                                if (kind == MediaStreamTrackKind.Video) {
                                    it.mline?.type ==
                                        "video"
                                } else {
                                    it.mline?.type ==
                                        "audio"
                                }
                            }

                        val msid = track.msid!!

                        val payload =
                            MediaSessionDescription(
                                Target.PUBLISHER,
                                offer.type.toString().lowercase(),
                                offer.sdp,
                            )

                        val mediaKind = kind.toString().lowercase()

                        // Defaults to false when appData is null, lacks the key or holds a
                        // non-Boolean.
                        val screenShare = appData?.get("screenShare") as? Boolean ?: false

                        val reqBody =
                            ProducerCreateRequest(
                                kind = mediaKind,
                                paused = paused,
                                screenShare = screenShare,
                                descriptionBody = payload,
                                msid = msid,
                                appData = JsonUtils.toJsonObject(appData ?: emptyMap()).toString(),
                                mimeType = "$kind/${codecOptions[0].name}",
                                producingTransportId = producingTransportId,
                            )

                        try {
                            val createProducerResponse = socketHandler.produce(reqBody)

                            // On a null response nothing is emitted, so the transport gets no
                            // ProduceAnswer for this offer.
                            if (createProducerResponse ==
                                null
                            ) {
                                RtkLogger.error("$logTag: Produce: No response data")
                                return@onEach
                            }

                            val description = createProducerResponse.description!!

                            val sessionDescription =
                                SessionDescription(
                                    stringToSessionDescriptionType(description.type)!!,
                                    description.sdp,
                                )

                            transport.externalObserver.emit(
                                SfuEmitData(
                                    SfuMediaEvents.ProduceAnswer(
                                        mapOf(
                                            "answer" to sessionDescription,
                                            "producerId" to createProducerResponse.producer_id,
                                        ),
                                    ),
                                ),
                            )
                        } catch (e: Exception) {
                            RtkLogger.error("$logTag: Create Producer Error", e)
                        }
                    }

                    is SfuMediaEvents.ConsumePeer -> {
                        // Each producer becomes one entry of a single consume request.
                        val data = it.event.producers

                        val producers =
                            data.map {
                                ConsumePeerRequest(
                                    it.producingPeerId,
                                    producingTransportId = it.producingTransportId,
                                    producerId = it.producerId.id,
                                )
                            }

                        // Indexes the requested producers by id, so each consumer in the response
                        // can recover its producer's metadata.
                        val producersMap = mutableMapOf<ProducerId, ProducerState>()
                        data.forEach { producersMap[it.producerId] = it }

                        try {
                            // Uses the server id stored on the receive transport by Connect. Falls
                            // back to an empty string when there is no receive transport yet or it
                            // was closed.
                            val shouldProcess = _recvTransport?.serverId ?: ""

                            val response = socketHandler.consume(producers, shouldProcess)

                            if (response == null) {
                                RtkLogger.error("$logTag: Consume Peer Response is null")
                                return@onEach
                            }

                            // With no consumer map in the response the answer is still emitted,
                            // carrying an empty consumer map.
                            val consumers = response.consumer_ids_map?.map ?: emptyMap()

                            val consumersMap = mutableMapOf<ProducerId, ConsumerStateObject>()

                            consumers.forEach { (producerId, consumer) ->

                                val pId = ProducerId(producerId)
                                // Every producer id in the response must be one sent in this
                                // request. Otherwise the lookup throws, the catch logs it and no
                                // ConsumePeerAnswer is emitted.
                                val producer = producersMap[pId]!!
                                val producerTrack = consumer.producer_track!!

                                consumersMap[pId] =
                                    ConsumerStateObject(
                                        ConsumerId(consumer.consumer_id),
                                        producerTrack.track_id,
                                        producerTrack.stream_id,
                                        producer.screenShare,
                                        producer.paused,
                                        if (producer.kind == "video") MediaStreamTrackKind.Video else MediaStreamTrackKind.Audio,
                                        producer.producingTransportId,
                                        producer.producingPeerId,
                                        producer.mimeType,
                                    )
                            }
                            // Both the description and a known SDP type string are required.
                            // Otherwise this throws and the catch logs it.
                            val answer =
                                SessionDescription(
                                    stringToSessionDescriptionType(
                                        response.description!!.type,
                                    )!!,
                                    response.description!!.sdp,
                                )

                            transport.externalObserver.emit(
                                SfuEmitData(
                                    SfuMediaEvents.ConsumePeerAnswer(
                                        answer,
                                        consumersMap,
                                    ),
                                ),
                            )
                        } catch (e: Exception) {
                            RtkLogger.error("$logTag: Consume Peer Error", e)
                        }
                    }

                    is SfuMediaEvents.NewProducer -> {
                        val data = it.event.producer
                        RtkLogger.debug("$logTag: Created new ${data.kind} producer: ${data.id}")
                    }

                    is SfuMediaEvents.NewConsumer -> {
                        val data = it.event.consumer
                        RtkLogger.debug("$logTag: Created new ${data.kind} consumer: ${data.id}")
                    }

                    else -> {
                        RtkLogger.debug("$logTag: Ignored event: ${it.event}")
                    }
                }
            }.launchIn(defScope)
    }

}
