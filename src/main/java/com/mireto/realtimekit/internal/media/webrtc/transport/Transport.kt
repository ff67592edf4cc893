/*
 * Runs one WebRTC peer-connection handler as a send-only or receive-only media transport to an
 * SFU. Signalling works by emitting requests on `observer` and awaiting the matching answer on
 * `externalObserver`. Each public operation runs through withTransportScope as a child of
 * transportJob, so close() can cancel and join in-flight work before it tears down producers,
 * consumers and the handler. Produce and consume are serialized by separate mutexes and wait on
 * connectionDeferred until connected. Tracks reported by onTrack are matched to pending consumer
 * creation tasks through a "kind"-suffixed key, and pools hold whichever side arrives first.
 */
package com.mireto.realtimekit.internal.media.webrtc.transport

import com.mireto.realtimekit.internal.media.HandlerRunOptions
import com.mireto.realtimekit.internal.media.HandlerSendOptions
import com.mireto.realtimekit.internal.media.UnifiedPlan
import com.mireto.realtimekit.internal.media.sdp.SdpRtcpfb
import com.mireto.realtimekit.internal.media.sdp.SdpSession
import com.mireto.realtimekit.internal.media.webrtc.SfuConnectionState
import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerCreationTaskException
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerCreationTaskOptions
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerTrackEvent
import com.mireto.realtimekit.internal.media.webrtc.datachannel.DataChannel
import com.mireto.realtimekit.internal.media.webrtc.producer.InternalProducerOptions
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerOptions
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.observability.IRtkLogger
import com.mireto.realtimekit.utils.Trace
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.MediaStreamTrackState
import com.shepeliev.webrtckmp.OfferAnswerOptions
import com.shepeliev.webrtckmp.RtcStatsReport
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import com.shepeliev.webrtckmp.SessionDescription
import com.shepeliev.webrtckmp.TrackEvent
import com.shepeliev.webrtckmp.onEnded
import com.shepeliev.webrtckmp.readyState
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.random.Random

internal class Transport(
    scope: CoroutineScope,
    private val options: InternalTransportOptions,
    internal val logger: IRtkLogger,
) {
    internal val id = options.id

    /**
     * Child of the given scope's Job, so cancelling that scope also cancels the transport. Being a
     * SupervisorJob, a failing operation or child coroutine does not cancel its siblings; close()
     * is what cancels it.
     */
    internal val transportJob: CompletableJob = SupervisorJob(scope.coroutineContext[Job])
    /**
     * The marker tags transport-owned coroutines. close() refuses to run when its caller's context
     * holds TransportScopeKey, because waiting on transportJob from inside it would mean waiting
     * on itself.
     */
    internal val coroutineScope: CoroutineScope =
        CoroutineScope(scope.coroutineContext + transportJob + TransportScopeMarker)
    /**
     * Flips from false to true exactly once. closeCompletion lets every later or concurrent
     * close() call wait until the first teardown finishes.
     */
    private val closedState = atomic(false)
    private val closeCompletion = CompletableDeferred<Unit>()
    internal val closed: Boolean
        get() = closedState.value

    var consumerCounter = 0

    /**
     * Server's Transport ID
     */
    internal var serverId: String? = null

    internal val direction = options.direction
    internal var handler = UnifiedPlan(scope, logger)
        private set

    /**
     * Only compared against Connected. When it is anything else, produce and consume wait on
     * connectionDeferred, which is parented to transportJob and is therefore cancelled by close().
     */
    internal var sfuConnectionState: SfuConnectionState = SfuConnectionState.New

    /**
     * Awaited by produce/consume until the connection to the SFU is established for this transport.
     */
    internal val connectionDeferred = atomic(CompletableDeferred<Unit>(transportJob))

    /**
     * A null appData in the options becomes an empty map.
     */
    internal val appData: Map<String, Any?> = options.appData ?: mapOf()

    /**
     * Neither flow has replay or a buffer. An emit with no collector is dropped, and an emit with
     * collectors suspends until they receive it. observer carries outgoing requests and lifecycle
     * events, and externalObserver carries the answers.
     */
    internal val observer = MutableSharedFlow<SfuEmitData>()
    internal val externalObserver = MutableSharedFlow<SfuEmitData>()

    /**
     * Held for a whole produce exchange and while producers are drained for close. Only one
     * Produce request is ever outstanding, so the first ProduceAnswer seen belongs to it.
     */
    internal val producerMutex: Mutex = Mutex()
    /**
     * Serializes consume() the same way, so each ConsumePeerAnswer and RenegotiateAnswer is
     * matched to the single request in flight.
     */
    private val consumerMutex: Mutex = Mutex()

    internal val producers: MutableMap<ProducerId, Producer> = mutableMapOf()
    /**
     * Entries are only read and removed in this class, and the removal happens in the close
     * collector set up by handleConsumer.
     */
    internal val consumers: MutableMap<ConsumerId, Consumer> = mutableMapOf()

    // Map<key, track handler>
    private val consumerTrackEvents: MutableMap<String, suspend (ConsumerTrackEvent) -> Unit> = mutableMapOf()

    // Map<consumerId, Event>
    private val consumerTrackPool: MutableMap<ConsumerId, ConsumerTrackEvent> = mutableMapOf()

    /**
     * Track events from onTrack that arrived before any creation task registered a handler, keyed
     * "mid:kind". consumerCreationTask looks entries up by "streamId:kind", so a match needs the
     * mid and the streamId to be the same string, e.g. "1:audio".
     */
    private val unknownTracksMap: MutableMap<String, TrackEvent> = mutableMapOf()

    internal val dataChannelMutex: Mutex = Mutex()
    internal val _dataChannels: MutableMap<String, DataChannel> = mutableMapOf()

    private val isConnected: Boolean
        get() = sfuConnectionState == SfuConnectionState.Connected

    internal val isCurrentlyConnected: Boolean
        get() = isConnected

    /**
     * Runs block as a child of transportJob, started UNDISPATCHED so it begins on the caller's
     * thread. A failure in block reaches the caller through await. Cancelling the caller does not
     * cancel the child automatically, so the catch does it explicitly.
     */
    private suspend fun <T> withTransportScope(block: suspend () -> T): T {
        if (closed) throw IllegalStateException("closed")
        val deferred =
            coroutineScope.async(start = CoroutineStart.UNDISPATCHED) {
                // Checked again inside because an UNDISPATCHED coroutine starts running even if
                // close() has already cancelled transportJob.
                if (closed) throw IllegalStateException("closed")
                block()
            }
        return try {
            deferred.await()
        } catch (cause: CancellationException) {
            withContext(NonCancellable) {
                // Uses NonCancellable so that waiting for the abandoned operation is not cut short
                // by the caller's own cancellation. The original CancellationException is then
                // rethrown.
                cancelAndJoinOperation(deferred)
            }
            throw cause
        }
    }

    /**
     * Configures the handler with onTrack as its track callback. It then returns the Job of a
     * TransportInitObserver coroutine in coroutineScope, so that coroutine ends with transportJob.
     */
    internal suspend fun init(): Job? =
        withTransportScope {
            // A random id pairs the begin and end trace calls of this one async section.
            val operationId = Random.nextInt()
            Trace.beginAsyncSection("Transport.init.${this.direction.name}", operationId)
            try {
                handler.init(
                    HandlerRunOptions(
                        direction = options.direction,
                        iceServers = options.iceServers,
                        iceTransportPolicy = options.iceTransportPolicy,
                        additionalSettings = options.additionalSettings,
                        proprietaryConstraints = options.proprietaryConstraints,
                        this@Transport::onTrack,
                    ),
                )
            } finally {
                // Placed in finally so the section ends even when handler.init throws.
                Trace.endAsyncSection("Transport.init.${this.direction.name}", operationId)
            }
            // The returned Job is non-null whenever init succeeds; a closed transport makes init
            // throw instead.
            coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { TransportInitObserver(this@Transport).invoke(this) }
        }

    /**
     * Only the first caller performs teardown; every caller, including later ones, returns only
     * after it completes. The order matters: transportJob is cancelled and joined first, so no
     * produce, consume or timeout is running while the maps are cleared and the handler is closed.
     */
    internal suspend fun close() {
        if (currentCoroutineContext()[TransportScopeKey] != null) {
            throw IllegalStateException("Transport.close must be initiated outside transport-owned work.")
        }
        if (closedState.compareAndSet(expect = false, update = true)) {
            try {
                logger.info("Closing media transport", mapOf("transportId" to (id ?: "")))
                withContext(NonCancellable) {
                    transportJob.cancelAndJoin()
                    val producersToClose = drainProducersForClose(producerMutex, producers)
                    // Producers are drained under producerMutex before closing. Consumers are
                    // closed from a copy, since closing them can trigger removals from the map.
                    producersToClose.forEach { it.close("transport closed") }
                    consumers.values.toList().forEach { it.close("transport closed") }
                    consumers.clear()
                    consumerTrackPool.clear()
                    consumerTrackEvents.clear()
                    unknownTracksMap.clear()
                    handler.close()
                    // Emitted last, after the handler is closed. It suspends until current
                    // collectors of observer receive it.
                    observer.emit(SfuEmitData(SfuMediaEvents.Close()))
                }
            } finally {
                // Completed in finally so waiting callers never hang. Only the first caller sees a
                // teardown exception.
                closeCompletion.complete(Unit)
            }
        }
        withContext(NonCancellable) {
            closeCompletion.await()
        }
    }

    internal suspend fun getStats(): RtcStatsReport? = withTransportScope { handler.getTransportStats() }

    /**
     * handler.connect supplies the offer SDP and a callback. The answer SDP from the first
     * ConnectAnswer goes to that callback, and the callback's result is returned. The wait has no
     * timeout and ends only with an answer or cancellation.
     */
    internal suspend fun connect(): Any? =
        withTransportScope {
            logger.info("Connecting media transport", mapOf("transportId" to (id ?: "")))
            val connectTraceId = Random.nextInt()
            Trace.beginAsyncSection("Transport.connect.${this.direction.name}", connectTraceId)
            try {
                // The answer is awaited as the first ConnectAnswer on externalObserver, which keeps no
                // past events: the Connect event is emitted once that wait has subscribed.
                val webRtcConnectResult = handler.connect()
                val connectData = SfuEmitData(SfuMediaEvents.Connect(webRtcConnectResult.offerSdp))
                // Measures the round trip until the connect answer arrives over the socket.
                val waitTraceId = Random.nextInt()
                Trace.beginAsyncSection("Transport.connect.socketRtt.${this.direction.name}", waitTraceId)
                val rawConnectAnswer =
                    try {
                        externalObserver.onSubscription { observer.emit(connectData) }
                            .first { it.event is SfuMediaEvents.ConnectAnswer }
                    } finally {
                        Trace.endAsyncSection("Transport.connect.socketRtt.${this.direction.name}", waitTraceId)
                    }

                // The cast holds because first() only accepted a ConnectAnswer.
                val connectAnswer =
                    rawConnectAnswer.event
                        as SfuMediaEvents.ConnectAnswer

                webRtcConnectResult.callback(connectAnswer.sdp)
            } catch (exception: Exception) {
                logger.error("Failed to connect media transport", mapOf("transportId" to (id ?: "")), exception)
                throw exception
            } finally {
                Trace.endAsyncSection("Transport.connect.${this.direction.name}", connectTraceId)
            }
        }

    /**
     * Checks run in this order: missing track, wrong direction, ended track. The method then waits
     * for the connection while holding producerMutex, so other produce calls queue behind it.
     */
    internal suspend fun produce(options: ProducerOptions): Producer =
        withTransportScope {
            producerMutex.withLock {
                val track = options.track ?: throw Exception("TypeError: Missing Track")
                if (this.direction != RtpTransceiverDirection.SendOnly) throw UnsupportedOperationException("Not a sending transport")
                if (track.readyState is MediaStreamTrackState.Ended) throw IllegalStateException("Track ended")
                if (!this.isConnected) {
                    this.connectionDeferred
                        .value
                        .await()
                }

                val encodings = options.encodings ?: listOf()
                val codecOptions = options.codecOptions
                // True only when appData holds a Boolean true under "screenShare"; a missing key
                // or a non-Boolean value gives false.
                val screenShare = options.appData?.get("screenShare") as? Boolean ?: false

                // produce
                val handlerSendResult =
                    handler.send(
                        HandlerSendOptions(
                            track,
                            options.stream,
                            screenShare,
                            encodings,
                            codecOptions = codecOptions,
                        ),
                    )

                // wait remote answer
                val appData =
                    buildMap<String, Any?> {
                        // "mid" is put first, so a caller-supplied "mid" in appData overwrites the
                        // handler's value.
                        put("mid", handlerSendResult.mid)
                        options.appData?.let { putAll(it) }
                    }

                val produceEvent =
                    SfuMediaEvents.Produce(
                        mapOf(
                            "offer" to handlerSendResult.offerSdp,
                            "kind" to track.kind,
                            "paused" to (options.disableTrackOnPause == true && !track.enabled),
                            "appData" to appData,
                            "codecOptions" to options.codecOptions,
                            // server's transport id
                            "producingTransportId" to this@Transport.serverId,
                        ),
                    )

                val rawProduceAnswer: SfuEmitData =
                    externalObserver.onSubscription { observer.emit(SfuEmitData(produceEvent)) }
                        .first { it.event is SfuMediaEvents.ProduceAnswer }
                val produceAnswer = rawProduceAnswer.event as SfuMediaEvents.ProduceAnswer

                // The answer map must hold a SessionDescription under "answer" and a String under
                // "producerId"; otherwise these casts throw inside the locked section.
                val remoteSdp = produceAnswer.map["answer"] as SessionDescription
                val producerId = ProducerId(produceAnswer.map["producerId"] as String)

                // The callback applies the remote answer. The local id it returns is the key into
                // handler.mapMidTransceiver used for E2EE below.
                val localId = handlerSendResult.callback(remoteSdp) as String
                val producer =
                    Producer(
                        InternalProducerOptions(
                            producerId,
                            localId,
                            track,
                            options.stopTracks ?: true,
                            options.disableTrackOnPause ?: true,
                            options.zeroRtpOnPause ?: false,
                            handler,
                            options.appData ?: emptyMap(),
                        ),
                        coroutineScope,
                        logger,
                    )
                logger.info("Media producer created", mapOf("kind" to producer.kind.name, "producerId" to producer.id.value))
                // Registered before cleanupProducer starts and before NewProducer is emitted, so
                // both see the producer in the map.
                this@Transport.producers.put(producerId, producer)

                // UNDISPATCHED starts cleanupProducer immediately, before NewProducer is emitted.
                coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { cleanupProducer(producer, this@Transport) }

                observer.emit(SfuEmitData(SfuMediaEvents.NewProducer(producer)))

                // Applies only when "e2ee" is exactly true. If the sender is missing, only a
                // warning is logged and the producer is still returned.
                if (options.appData?.get("e2ee") == true) {
                    val sender =
                        handler.mapMidTransceiver[localId]?.sender
                    if (sender == null) {
                        logger.warn(
                            "Media E2EE producer activation was not emitted because sender is missing",
                            mapOf("localId" to localId),
                        )
                    } else {
                        observer.emit(
                            SfuEmitData(
                                SfuMediaEvents.E2EEProducerActive(
                                    producerId,
                                    sender,
                                    options.appData,
                                ),
                            ),
                        )
                    }
                }

                producer
            }
        }

    /**
     * Returns deferreds, not consumers. Each completes later, when its track is matched or its
     * five-second timeout fires. All creation tasks exist before Renegotiate is emitted, so a
     * handler or pool entry is ready for tracks reported during renegotiation.
     */
    internal suspend fun consume(producers: List<ProducerState>): List<CompletableDeferred<Consumer?>> =
        withTransportScope {
            consumerMutex.withLock {
                // Stops before emitting anything if the operation was cancelled by the time the
                // lock is acquired.
                currentCoroutineContext().ensureActive()
                logger.info("Consuming media producers", mapOf("producers" to producers.toString()))
                if (this.direction != RtpTransceiverDirection.RecvOnly) {
                    throw UnsupportedOperationException("Not a receiving transport")
                }

                if (!isConnected) connectionDeferred.value.await()

                // Would emit event with callback that returns CompletableDeferred<Consumer?>
                val creationTasks: MutableList<CompletableDeferred<Consumer?>> = mutableListOf()

                // emit PeerProducers
                val consumePeerEvent = SfuMediaEvents.ConsumePeer(producers = producers)
                val consumePeerEventData = SfuEmitData(consumePeerEvent)

                val rawWaitConsumers = externalObserver.onSubscription { observer.emit(consumePeerEventData) }.first { it.event is SfuMediaEvents.ConsumePeerAnswer }

                val waitConsumers = rawWaitConsumers.event as SfuMediaEvents.ConsumePeerAnswer

                // create consumerCreationTasks
                for ((key, value) in waitConsumers.consumersMap) {
                    val producerId = key
                    val consumer = value

                    // The right-hand map wins, so "screenShare" from the consumer field replaces
                    // any same key in consumer.appData.
                    val appData = consumer.appData + mapOf("screenShare" to consumer.screenShare)
                    val consumerCreationTaskOptions =
                        ConsumerCreationTaskOptions(
                            consumerId = ConsumerId(consumer.consumerId),
                            trackId = consumer.trackId,
                            streamId = consumer.streamId,
                            screenShare = consumer.screenShare,
                            paused = consumer.paused,
                            kind = consumer.kind,
                            producingPeerId = consumer.producingPeerId,
                            producingTransportId = consumer.producingTransportId,
                            mimeType = consumer.mimeType,
                            producerId = producerId,
                            appData = appData,
                        )

                    val handleCreationTask = this@Transport.consumerCreationTask(consumerCreationTaskOptions)
                    creationTasks.add(handleCreationTask)
                }

                val renegotiationEvent = SfuMediaEvents.Renegotiate(waitConsumers.sdp)
                val renegotiationAnswer =
                    externalObserver.onSubscription { observer.emit(SfuEmitData(renegotiationEvent)) }.first { it.event is SfuMediaEvents.RenegotiateAnswer }

                val answer = renegotiationAnswer.event as SfuMediaEvents.RenegotiateAnswer

                // The renegotiation answer is only logged; nothing else in this method reads it.
                logger.info("Received media transport renegotiation answer", mapOf("answer" to answer.toString()))

                creationTasks
            }
        }

    /**
     * Watches the consumer's own observer for its first Close. take(1) ends collection after it.
     * If the consumer never closes, the collector lives until the given scope is cancelled.
     */
    internal fun handleConsumer(
        consumer: Consumer,
        coroutineScope: CoroutineScope,
    ) {
        consumer.observer
            .filter { event ->
                event.event is SfuMediaEvents.Close
            }.take(1)
            .onEach {
                consumers.remove(consumer.id)
                // Dropping the transceiver entry keeps mapMidTransceiver from holding mids of
                // closed consumers.
                handler.mapMidTransceiver.remove(consumer.localId)

                val isE2EEEnabled = consumer.appData?.get("e2ee") == true

                if (isE2EEEnabled) {
                    observer.emit(
                        SfuEmitData(
                            SfuMediaEvents.E2EEConsumerInactive(
                                consumerId = consumer.id,
                                participantId = consumer.peerId,
                            ),
                        ),
                    )
                }
            }.launchIn(coroutineScope)
    }

    /**
     * Resolves a consumer's track in one of three ways. If consumerTrackPool holds an event under
     * the consumer id, it is handled now, provided it has both a track and a transceiver. If an
     * unclaimed track sits under "streamId:kind", that is used. Otherwise a handler is registered
     * for onTrack. A pool entry lacking track or transceiver registers nothing, so only the
     * timeout completes that task.
     */
    internal suspend fun consumerCreationTask(consumerCreationTaskOptions: ConsumerCreationTaskOptions): CompletableDeferred<Consumer?> {
        // For example, streamId "s1" and kind video give the key "s1:video".
        val key = "${consumerCreationTaskOptions.streamId}:${consumerCreationTaskOptions.kind}"

        // The exception carries the task options, which is what retryFailedConsumerCreationTasks
        // later takes.
        val exception = ConsumerCreationTaskException(consumerCreationTaskOptions)
        // Parented to transportJob, so close() cancels tasks still pending.
        val creationTask = CompletableDeferred<Consumer?>(transportJob)

        // Fails the task if no track arrives within the timeout
        val creationTaskTimeoutJob =
            coroutineScope.launch {
                // The timeout job is handed to handleConsumeTrackEvent along with the task.
                delay(5.seconds)
                if (isActive) {
                    // Removing the handler means a late track for this key is parked in
                    // unknownTracksMap instead of completing a failed task.
                    consumerTrackEvents.remove(key)
                    exception.isTimedOut = true
                    creationTask.completeExceptionally(exception)
                }
            }

        val handleConsumerCreationTask: suspend (ConsumerTrackEvent) -> Unit =
            { event ->
                handleConsumeTrackEvent(
                    event,
                    creationTaskTimeoutJob,
                    creationTask,
                    exception,
                    consumerCreationTaskOptions,
                )
            }

        // onTrack stores events under the track id, so this hits only when the consumer id equals
        // the track id.
        val consumerTrackEvent = consumerTrackPool[consumerCreationTaskOptions.consumerId]

        if (consumerTrackEvent == null) {
            val unknownTrack = unknownTracksMap[key]
            if (unknownTrack != null) {
                unknownTracksMap.remove(key)
                val knownTrackEvent =
                    ConsumerTrackEvent(
                        mid = unknownTrack.mid,
                        receiver = unknownTrack.receiver,
                        track = unknownTrack.track,
                        transceiver = unknownTrack.transceiver,
                    )
                handleConsumerCreationTask(knownTrackEvent)
            } else {
                consumerTrackEvents[key] = handleConsumerCreationTask
            }
        } else if (consumerTrackEvent.track != null && consumerTrackEvent.transceiver != null) {
            handleConsumerCreationTask(consumerTrackEvent)
        }

        return creationTask
    }

    /**
     * Scans the remote SDP's m-sections whose type equals the track kind in lower case. It picks
     * ssrc entries whose value, split on spaces, contains the track id; the last such entry wins.
     * For id "1234" with value "msid:s1 t1" and track id "t1", the result is 1234. A null track, a
     * non-numeric id or no remote description give null.
     */
    internal fun getConsumerSsrc(track: MediaStreamTrack?): Long? {
        val sdp =
            handler.pc.remoteDescription
                ?.sdp ?: return null
        var ssrc: Long? = null
        val parsedSdp = SdpSession(sdp)
        for (media in parsedSdp.media) {
            if (media.mline?.type == track?.kind.toString().lowercase()) {
                for (mediaSsrc in media.ssrcs) {
                    if (mediaSsrc.value?.split(" ")?.contains(track?.id) == true) {
                        ssrc = mediaSsrc.id.toLongOrNull()
                    }
                }
            }
        }
        return ssrc
    }

    /**
     * Pools every track event under its track id and clears that entry when the track ends. If a
     * creation task already waits on "mid:kind", the event goes to it; otherwise the event is
     * parked in unknownTracksMap for consumerTrackPool or consumerCreationTask to claim.
     */
    internal suspend fun onTrack(trackEvent: TrackEvent) {
        val mid = trackEvent.mid
        val track = trackEvent.track
        val key = "$mid:${track?.kind}"
        // With no track there is no consumer id to pool under, so the event is dropped after a
        // warning.
        val consumerId = track?.id?.let { ConsumerId(it) } ?: return logger.warn("Media track event ignored because track is missing")

        // remove from trackPool
        track?.onEnded?.onEach {
            consumerTrackPool.remove(consumerId)
            unknownTracksMap.remove(key)
        }?.launchIn(coroutineScope)

        val event =
            ConsumerTrackEvent(trackEvent.mid, trackEvent.receiver, trackEvent.track, trackEvent.transceiver)

        consumerTrackPool[consumerId] = event

        val trackHandler = consumerTrackEvents[key]
        if (trackHandler == null) {
            logger.warn("Media track event handler not found", mapOf("key" to key))
            unknownTracksMap[key] = trackEvent
        } else {
            trackHandler(event)
            // Removed only after the handler returns, so a handler that throws leaves its key
            // registered.
            consumerTrackEvents.remove(key)
        }
    }

    private suspend fun setRemoteDescription(description: SessionDescription) {
        handler.pc.setRemoteDescription(description)
    }

    private suspend fun setLocalDescription(description: SessionDescription) {
        handler.pc.setLocalDescription(description)
    }

    /**
     * Applies the SFU's offer and creates an answer. In each audio m-section it replaces all
     * rtcp-fb lines with a single "nack" for the first payload type, then sets and returns that
     * SDP. With payloads "111 63 9", the only feedback kept is "111 nack".
     */
    internal suspend fun setRemoteOffer(offer: SessionDescription): SessionDescription =
        withTransportScope {
            setRemoteDescription(offer)
            val answerOptions = OfferAnswerOptions()
            val answer = handler.pc.createAnswer(answerOptions)
            val session = SdpSession(answer.sdp)
            session.media =
                session.media.map { media ->
                    if (media.mline?.type == "audio") {
                        media.rtcpFb =
                            mutableListOf(
                                SdpRtcpfb(
                                    media.mline!!.payloads.split(" ").first().toInt(radix = 10).toString(),
                                    "nack",
                                    null,
                                ),
                            )
                    }
                    media
                }.toMutableList()
            val localSdp = SessionDescription(type = answer.type, sdp = session.write())

            setLocalDescription(localSdp)

            localSdp
        }

    /**
     * Not wrapped in withTransportScope, so it runs in the caller's context even after close().
     * Producers are drained under producerMutex before their senders are handled by
     * closeProducerSendersLocally.
     */
    internal suspend fun closeProducersLocally(reason: String = "local producer reset for same-peer reconnect") {
        val producersToClose = drainProducersForClose(producerMutex, producers)
        closeProducerSendersLocally(
            producersToClose,
            handler = handler,
            logger = logger,
            reason = reason,
        )
    }

    /**
     * Delegates to the top-level function of the same name with this transport. It runs inside the
     * transport scope, so close() cancels it.
     */
    internal suspend fun retryFailedConsumerCreationTasks(tasks: List<ConsumerCreationTaskException>): List<CompletableDeferred<Consumer?>> =
        withTransportScope {
            retryFailedConsumerCreationTasks(this@Transport, tasks)
        }
}
