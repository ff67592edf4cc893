/*
 * Connects the local device to a selective forwarding media server. It builds one send and one
 * receive WebRTC transport, answers each transport's signalling events over the SFU socket, and
 * keeps locked maps of local producers (one per ProducerType) and remote consumers. Outgoing media
 * runs shareCam, shareMic or startShareScreen, then createProducer, then the send transport's
 * Produce event, which handleTransport answers. Incoming media runs handleNewConsumer, then the
 * receive transport's ConsumePeer event, then initConsumer. init must run before
 * createWebRtcTransport, because the device it creates is dereferenced there, and transports must
 * exist before producers or consumers can be made.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.internal.callstats.models.AuthPayload
import com.mireto.realtimekit.internal.media.CodecOptions
import com.mireto.realtimekit.internal.media.sdp.SdpExt
import com.mireto.realtimekit.internal.media.sdp.SdpMid
import com.mireto.realtimekit.internal.media.sdp.SdpSession
import com.mireto.realtimekit.internal.media.webrtc.SfuConnectionState
import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerCreationTaskException
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerStateObject
import com.mireto.realtimekit.internal.media.webrtc.datachannel.DCMessage
import com.mireto.realtimekit.internal.media.webrtc.datachannel.DataChannel
import com.mireto.realtimekit.internal.media.webrtc.device.Direction
import com.mireto.realtimekit.internal.media.webrtc.device.MediaDevice
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerOptions
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.internal.media.webrtc.transport.TransportOptions
import com.mireto.realtimekit.media.IPermissionController
import com.mireto.realtimekit.media.PermissionType
import com.mireto.realtimekit.media.RtkCommonMediaUtils
import com.mireto.realtimekit.media.sfu.audio.activity.AudioActivityReporter
import com.mireto.realtimekit.media.sfu.audio.activity.DefaultAudioEnergyCalculator
import com.mireto.realtimekit.meta.IMetaController
import com.mireto.realtimekit.meta.MediaConnectionState
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.meta.MeetingConfig
import com.mireto.realtimekit.meta.TransportState
import com.mireto.realtimekit.meta.TransportType
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.network.info.VideoPermissions
import com.mireto.realtimekit.network.models.IceServerData
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.platform.IRtkPlatformUtils
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.utils.DeadlockDetectingMutex
import com.mireto.realtimekit.utils.JsonUtils
import com.mireto.realtimekit.utils.RtkUtils
import com.mireto.realtimekit.utils.SynchronizedMap
import com.mireto.realtimekit.utils.Trace
import com.shepeliev.webrtckmp.AudioTrack
import com.shepeliev.webrtckmp.IceServer
import com.shepeliev.webrtckmp.MediaStream
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.MediaStreamTrackKind
import com.shepeliev.webrtckmp.RtpEncodingParameters
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import com.shepeliev.webrtckmp.SessionDescription
import com.shepeliev.webrtckmp.SessionDescriptionType
import com.shepeliev.webrtckmp.VideoTrack
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlin.time.Duration.Companion.seconds
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import media.CreateTransportRequest
import media.RenegotiateRequest
import media.SessionDescription as MediaSessionDescription
import media.Target
import media.edge.ConsumePeerRequest
import media.edge.ConsumerCloseRequest
import media.edge.ConsumerToggleRequest
import media.edge.ProducerCloseRequest
import media.edge.ProducerCreateRequest
import media.edge.ProducerToggleRequest

/**
 * Also acts as the MediaConnectionStateProvider. The per-transport connection state that
 * handleTransport records is read through mediaConnectionState and pushed through
 * onTransportConnectionStateChanged.
 */
internal class RtkSfuClient(
  internal val rtkParticipants: RtkParticipants,
  private val socketHandler: SFUSocketHandler,
  internal val callStatsClient: CallStats,
  private val platformUtilsProvider: IRtkPlatformUtilsProvider,
  private val metaController: IMetaController,
  private val permissionController: IPermissionController,
  internal val selfController: SelfController,
  private val apiClient: IApiClient,
  internal val participantController: ParticipantController,
  private val preFetchedIceServers: List<IceServerData>,
) : IRtkSfu, MediaConnectionStateProvider {
  /**
   * Every log line written by this class starts with this prefix.
   */
  internal val logTag = "RealtimeKitSfuClient"

  /**
   * Coroutines launched here run one at a time on a single dedicated thread. This includes
   * producer close watchers, consumer close handlers, stats registration and the shareMic/shareCam
   * calls launched from the unmute methods. The MediaDevice receives this scope as well.
   */
  private val serialScope = CoroutineScope(newSingleThreadContext("RtkSfuClient"))
  /**
   * Runs work that may proceed in parallel: one event collector per transport, consumer
   * pause/resume and socket toggles, and the awaiting of each consume task.
   */
  private val defScope = CoroutineScope(Dispatchers.Default)

  /**
   * Stays null until init runs; createWebRtcTransport dereferences it with !!, so a transport made
   * before init throws, and the catch there logs it.
   */
  private var _device: MediaDevice? = null

  /**
   * Template for the non-layer fields (priorities, min bitrate, temporal layers, ssrc) copied into
   * every encoding built below. Its own 1.2 Mbps cap is copied only into the screen-share audio
   * encoding; camera encodings set their own caps.
   */
  private val defaultRtpEncoding = RtpEncodingParameters(
    rid = null,
    active = true,
    bitratePriority = 1.0,
    networkPriority = 1,
    maxBitrateBps = 1_200_000,
    minBitrateBps = null,
    maxFramerate = null,
    numTemporalLayers = null,
    scaleResolutionDownBy = 1.0,
    ssrc = null,
  )
  /**
   * Set by createWebRtcTransport only after connect() returns. It is cleared by this transport's
   * Close event or by destroyTransports. handleNewConsumer and ConsumePeer read it.
   */
  internal var _recvTransport: Transport? = null
  /**
   * createProducer refuses to produce while this is null or closed. It is cleared on the send
   * transport's Close event and in destroyTransports.
   */
  private var _sendTransport: Transport? = null

  /**
   * Created by init when the microphone is allowed, or lazily by unmuteSelfAudio. refreshTracks
   * replaces it.
   */
  private var localAudioTrack: AudioTrack? = null
  /**
   * Created by init when the camera is allowed, or lazily by unmuteSelfVideo. switchCamera acts
   * only while this track exists and is enabled.
   */
  private var localVideoTrack: VideoTrack? = null

  /**
   * Exposes the constructor's socket handler; it is also passed to each audio activity reporter.
   */
  override val sfuSocketHandler: SFUSocketHandler
    get() = socketHandler

  /**
   * [producersInProgress] and [producersInProgressMutex] are to be used together to protect against concurrency.
   * [producersInProgress] is a list of ProducerIds that are in the progress of being created.
   * Always acquire [producersInProgressMutex] before accessing or modifying [producersInProgress].
   */
  internal val producersInProgress: MutableList<ProducerId> = mutableListOf()
  /**
   * Lock order used in handleNewConsumer: take this mutex first, then the consumer map lock inside
   * it.
   */
  internal val producersInProgressMutex = DeadlockDetectingMutex()

  /**
   * Keyed by ProducerType, so at most one producer per type is registered. createProducer uses
   * putIfAbsent and handleProducer uses remove(key, value), so a replacement is never dropped by
   * its predecessor's watcher.
   */
  private val _producers: SynchronizedMap<ProducerType, Producer> = SynchronizedMap()
  /**
   * Returns a snapshot copy. runBlocking blocks the calling thread until the map lock is free, so
   * callers see a consistent map that later changes do not affect.
   */
  override val producers: Map<ProducerType, Producer>
    get() = runBlocking { _producers.withLock { it.toMap() } }

  /**
   * Keyed by ConsumerId. Entries are added in initConsumer and removed by handleCloseConsumer,
   * closeConsumers or destroyConsumers.
   */
  private val _consumers: SynchronizedMap<ConsumerId, Consumer> = SynchronizedMap()
  /**
   * Snapshot copy taken under the lock; reading it blocks the caller's thread until the lock is
   * free.
   */
  override val consumers: Map<ConsumerId, Consumer>
    get() = runBlocking { _consumers.withLock { it.toMap() } }

  /**
   * Flips to true once, so the constructor's prefetched ICE list is used by at most one
   * setupTransports call that has no explicit servers.
   */
  private val preFetchedIceConsumed: AtomicBoolean = atomic(false)

  /**
   * Has no replay and no buffer. emit suspends until current subscribers take the value, and a
   * value emitted with no subscriber is dropped. Rejoin and ReconnectTransport requests from
   * data-channel messages go out here.
   */
  override val observerFlow = MutableSharedFlow<SfuEmitData>()

  /**
   * Replaced as a whole, never mutated, inside updateTransportState while holding the instance
   * monitor.
   */
  private var _mediaConnectionState: MediaConnectionState =
    MediaConnectionState.createDefault()
  override val mediaConnectionState: MediaConnectionState
    get() = _mediaConnectionState

  /**
   * Invoked after the monitor is released, with only the transport half that changed, so a
   * callback that reads mediaConnectionState back does not block other updates.
   */
  override var onTransportConnectionStateChanged:
    ((TransportType, MediaConnectionState.TransportConnectionState) -> Unit)? =
    null

  /**
   * Held in an atomic reference so a reporter swapped by shareMic on serialScope is seen by
   * toggleProducer running on other threads.
   */
  private val _audioActivityReporter: AtomicRef<AudioActivityReporter?> = atomic(null)

  internal var audioActivityReporter: AudioActivityReporter?
    get() = _audioActivityReporter.value
    set(value) {
      _audioActivityReporter.value = value
    }

  /**
   * Serialises the close handshakes in handleProducer, so only one ProducerCloseRequest and its
   * answer callback run at a time.
   */
  private val producerCloseMutex = DeadlockDetectingMutex()
  /**
   * Guards screenShareSession, screenShareStartState and selfController.screenshareInitInProgress.
   * Lock order is this mutex first, then the producer map lock.
   */
  private val screenShareMutex = DeadlockDetectingMutex()
  /**
   * The one active screen share started by startShareScreen. Sessions are compared by identity
   * everywhere, never by data-class equality.
   */
  private var screenShareSession: ScreenShareSession? = null
  /**
   * Hands each start attempt a token through begin(). isCurrent(token) is checked after the stream
   * is acquired, and invalidate() and finish() are called by stop and start.
   */
  private val screenShareStartState = ScreenShareStartState()

  /**
   * The camera track is created only when all four conditions hold, and the microphone track when
   * all three of its conditions hold. Failing a condition only logs, so self state keeps its
   * defaults.
   */
  override fun init() {
    platformUtilsProvider.mediaUtils.setPlatform(platformUtilsProvider.platformUtils.osName)
    _device = MediaDevice(serialScope, RtkLogger)

    startCallStats()

    val meetingConfig: MeetingConfig = metaController.meetingConfig

    // Audio-room meetings never get a camera track, even with permission. The microphone check
    // below has no meeting-type condition.
    if (
      permissionController.isPermissionGranted(com.mireto.realtimekit.media.PermissionType.CAMERA) &&
      selfController.canPublishVideo() &&
      meetingConfig.enableVideo &&
      metaController.meetingType != RtkMeetingType.AUDIO_ROOM
    ) {
      RtkLogger.info("$logTag: init: creating video track")
      // The permitted quality and frame rate are pushed to the platform before the track is
      // requested, so the capture uses these limits.
      val videoConfig: VideoPermissions = selfController.self.permissions.media.video
      platformUtilsProvider.mediaUtils.setVideoConstraints(
        videoConfig.quality,
        videoConfig.frameRate,
      )
      localVideoTrack = platformUtilsProvider.mediaUtils.getVideoTrack()
      // Only the video track is stored on self; for audio, init sets just the enabled flag.
      selfController.self._videoTrack = localVideoTrack
      selfController.self._videoEnabled = true
    } else {
      RtkLogger.info("$logTag: init with no camera")
    }

    if (
      permissionController.isPermissionGranted(
        com.mireto.realtimekit.media.PermissionType.MICROPHONE,
      ) &&
      selfController.canPublishAudio() &&
      meetingConfig.enableAudio
    ) {
      RtkLogger.info("$logTag: init: creating audio track")
      // The track is kept locally; the mic producer that sends it is created later by shareMic.
      localAudioTrack = platformUtilsProvider.mediaUtils.createAudioTrack()
      selfController.self._audioEnabled = true
    } else {
      RtkLogger.info("$logTag: init with no microphone")
    }
  }

  /**
   * Authenticates CallStats with this peer's id before the 7-second ping stats start;
   * setupTransports starts ping stats again once transports exist.
   */
  private fun startCallStats() {
    // authenticate with CallStats
    val payload = AuthPayload(peerId = metaController.peerId)
    callStatsClient.authenticate(payload)
    // start ping stats
    callStatsClient.startPingStats(7.seconds)
  }

  /**
   * Matches case-insensitively, so "ANSWER" and "answer" both give Answer; any other string gives
   * null. Callers apply !! inside their try blocks, so an unknown type from the server ends that
   * handler with a logged error and no answer.
   */
  private fun stringToSessionDescriptionType(str: String): SessionDescriptionType? {
    return when (str.lowercase()) {
      "answer" -> SessionDescriptionType.Answer
      "pranswer" -> SessionDescriptionType.Pranswer
      "rollback" -> SessionDescriptionType.Rollback
      "offer" -> SessionDescriptionType.Offer
      else -> null
    }
  }

  /**
   * A transport that does not exist counts as not connected. Both flags plus the current
   * per-transport state are passed to canReuseMediaTransports for the decision.
   */
  override fun canReuseTransports(): Boolean {
    return canReuseMediaTransports(
      sendTransportConnected = _sendTransport?.isCurrentlyConnected ?: false,
      receiveTransportConnected = _recvTransport?.isCurrentlyConnected ?: false,
      mediaConnectionState = mediaConnectionState,
    )
  }

  /**
   * Holds the consumer map lock for the whole check, so consumers cannot be added or removed while
   * they are compared with the rejoined producers.
   */
  override suspend fun canReuseConsumers(rejoinedProducers: List<ProducerState>): Boolean =
    _consumers.withLock {
      canReuseConsumers(consumers = it, rejoinedProducers = rejoinedProducers)
    }

    /**
     * Picks the ICE list in this order: the explicit argument, then the prefetched list if it is
     * non-empty and not yet used, then a fresh API fetch. Because && short-circuits, an empty
     * prefetched list never consumes the flag. Example: two calls with null and two prefetched
     * servers give the prefetched list first and the API list second.
     */
    override suspend fun setupTransports(iceServers: List<IceServerData>?) {
        val iceServersData = iceServers
            ?: preFetchedIceServers.takeIf { it.isNotEmpty() && preFetchedIceConsumed.compareAndSet(false, true) }
            ?: apiClient.getICEServers().iceServers

        // The random cookie pairs this begin with the matching end of the async trace section.
        val traceId = Random.nextInt()
        Trace.beginAsyncSection("setupTransports", traceId)
        // coroutineScope returns only after both transport setups finish. A child that throws
        // cancels the other and is rethrown here, which skips the trace end and the ping stats
        // restart.
        coroutineScope {
            launch { setupRecvTransport(iceServersData) }
            launch { setupSendTransport(iceServersData) }
        }
        Trace.endAsyncSection("setupTransports", traceId)
        callStatsClient.startPingStats(7.seconds)
    }

    /**
     * Applies the server's offer to the transport, which yields the local answer. That answer is
     * then sent to the server, tagged as SUBSCRIBER whatever the transport's direction, for the
     * transport's server id ("" before Connect has assigned one). The same answer is returned so
     * the caller can hand it back to the transport.
     */
    private suspend fun negotiate(transport: Transport, offer: SessionDescription): SessionDescription {
        val localDesc = transport.setRemoteOffer(offer)
        val desc = with(localDesc) {
            media.SessionDescription(
                target = Target.SUBSCRIBER,
                type = type.toString().lowercase(), // [offer|answer]
                sdp = sdp,
            )
        }
        val request = RenegotiateRequest(
            description = desc,
            transport_id = transport.serverId.orEmpty(),
        )
        socketHandler.renegotiateSessionDescription(request)
        return localDesc
    }

    /**
     * Starts one collector in defScope for this transport's events, subscribed before this returns so that
     * the Connect that connect() emits next is not lost (the flow has no replay). Events from one transport run
     * one at a time in arrival order, so an answer is emitted before the next event is read. The
     * consuming flag picks the subscriber or publisher target in Connect, ignores Produce on
     * receive transports and chooses which map and field Close clears.
     */
    private fun handleTransport(
        transport: Transport,
        consuming: Boolean,
    ) {
        // Handling is per transport: each call to handleTransport builds its own collector, so the
        // send and receive transports are answered independently in defScope.
        transport
            .observer
            .onEach {
                when (it.event) {
                    is SfuMediaEvents.Renegotiate -> {
                        // A server-initiated renegotiation. On failure the error is only logged
                        // and no RenegotiateAnswer is emitted, so the transport is left waiting.
                        val sdp = it.event.sdp
                        try {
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
                        // The local offer is wrapped with SUBSCRIBER for the receive transport and
                        // PUBLISHER for the send transport, and the server creates its side of the
                        // transport from it.
                        val type = if (consuming) Target.SUBSCRIBER else Target.PUBLISHER

                        val sdp = it.event.sdp

                        val description =
                            MediaSessionDescription(
                                type,
                                sdp.type.toString().lowercase(),
                                sdp.sdp,
                            )

                        val req = CreateTransportRequest(consuming, description = description)

                        try {
                            // A null response or missing description throws inside the try, which
                            // logs a connection error with no ConnectAnswer. On success the
                            // server's transport_id becomes serverId, which later negotiate,
                            // consume and close calls send back.
                            val newTransportFromServer = socketHandler.createTransport(req)!!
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
                        // The state is recorded before the closed check, so even a closed
                        // transport's last states reach mediaConnectionState; the closed check
                        // only suppresses the warning.
                        updateTransportState(
                            // check if its publish transport or subscribe transport
                            transport.direction,
                            it.event.state,
                        )
                        when (it.event.state) {
                            SfuConnectionState.Failed,
                            SfuConnectionState.Disconnected,
                            -> {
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
                        // The map is expected to carry the receiving DataChannel under "channel"
                        // and the decoded DCMessage under "parsedMessage".
                        val data = it.event.map as Map<*, *>
                        val channel = data["channel"] as DataChannel
                        val parsedMessage = data["parsedMessage"] as DCMessage
                        try {
                            when {
                                parsedMessage.type == "consumer_toggle" -> {
                                    // Muted only when the payload's "mute" has string content
                                    // exactly "true"; a missing key or any other value means
                                    // unmuted.
                                    val muted = parsedMessage.payload["mute"]?.jsonPrimitive?.content == "true"

                                    // A missing trackId becomes an empty id, which is then looked
                                    // up like any other and logged as not found if absent.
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

                                    // Acts only on a real change. Example: consumer.paused is
                                    // false and mute is true, so toggleConsumer pauses it; if both
                                    // are already true, nothing is sent.
                                    if (consumer.paused != muted) {
                                        RtkLogger.info(
                                            "$logTag: consumer_toggle: state is not same",
                                        )
                                        toggleConsumer(consumer, muted)
                                    }
                                }

                                parsedMessage.type == "hub-disconnect" -> {
                                    // Only a "full-reconnect" of exactly "true" asks observers to
                                    // rejoin; any other value is just logged.
                                    val reconnect = parsedMessage.payload["full-reconnect"]?.jsonPrimitive?.content == "true"

                                    RtkLogger.info(
                                        "$logTag: media hub disconnected, full reconnect: $reconnect"
                                    )
                                    if (reconnect) {
                                       // full reconnect
                                        observerFlow.emit(
                                            SfuEmitData(
                                                SfuMediaEvents.Rejoin()
                                            ),
                                        )
                                    }
                                }

                                parsedMessage.type == "negotiation" ||
                                    parsedMessage.type == "offer" -> {
                                    // The SDP arrives with literal backslash-r-backslash-n
                                    // sequences, and they are turned into real newlines before
                                    // use. A missing "sdp" throws before the request id is read,
                                    // so the outer catch only logs and no response or error goes
                                    // back.
                                    val offerSdpPlain = parsedMessage.payload["sdp"]?.jsonPrimitive?.content
                                    val offerSD = SessionDescription(SessionDescriptionType.Offer, offerSdpPlain!!.replace("\\r\\n", "\n"))
                                    val sequenceNumber = DataChannel.getRequestId(parsedMessage)

                                    try {
                                        // The answer and any error are both sent with the sequence
                                        // number taken from the request, so the far side can match
                                        // the reply to its offer.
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
                                        channel.sendError(sequenceNumber, e)
                                    }
                                }

                                parsedMessage.type == "publisher" -> {
                                    val error = parsedMessage.payload["error"]?.jsonPrimitive?.content

                                    // Only "general-failure" asks observers to reconnect this
                                    // specific transport; other errors or a missing error field
                                    // are ignored.
                                    if (error == "general-failure") {
                                        observerFlow.emit(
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
                                message = "$logTag: Unable to handle the incoming datachannel message on ${channel.getLabel()}: $e",
                            )
                        }
                    }

                    is SfuMediaEvents.Close -> {
                        // The receive transport hands the consumer map to
                        // registerConsumerListenersOnTransportClose and the send transport hands
                        // the producer map to its producer counterpart, each under its own lock.
                        // The matching field is then cleared.
                        if (consuming) {
                            _consumers.withLock {
                                registerConsumerListenersOnTransportClose(it)
                            }

                            _recvTransport = null
                        } else {
                            _producers.withLock {
                                registerProducerListenersOnTransportClose(it)
                            }

                            _sendTransport = null
                            RtkLogger.info("$logTag: ${transport.direction} with id = ${transport.id} closed")
                        }
                    }

                    is SfuMediaEvents.Produce -> {
                        // Produce is only meaningful for the send transport, so the receive
                        // transport ignores it.
                        if (consuming) {
                            return@onEach
                        }

                        // Keys expected from the transport's produce request: offer, kind, paused,
                        // appData, codecOptions and producingTransportId; appData, codecOptions
                        // and producingTransportId may be absent.
                        val data = it.event.map as Map<*, *>

                        val offer = data["offer"] as SessionDescription
                        val kind = data["kind"] as MediaStreamTrackKind
                        val paused = data["paused"] as Boolean
                        val appData = data["appData"] as Map<String, Any>?
                        val codecOptions = (data["codecOptions"] as List<CodecOptions>?) ?: emptyList()
                        val producingTransportId = data["producingTransportId"] as? String

                        val sdpObject = SdpSession(offer.sdp)

                        // Takes the last media section whose m-line type matches the track kind;
                        // its msid identifies the new track to the server.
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

                        // Absent appData or a non-Boolean "screenShare" counts as a camera or mic
                        // producer.
                        val screenShare = appData?.get("screenShare") as? Boolean ?: false

                        // mime_type is built from the kind's string form and the first codec
                        // option's name, so at least one CodecOptions must be supplied; every
                        // caller in this class passes exactly one.
                        val reqBody =
                            ProducerCreateRequest(
                                kind = mediaKind,
                                paused = paused,
                                screen_share = screenShare,
                                description = payload,
                                msid = msid.value,
                                app_data = with(JsonUtils) { (appData ?: emptyMap<String, Any>()).toJsonObject() }.toString(),
                                mime_type = "$kind/${codecOptions[0].name}",
                                producing_transport_id = producingTransportId,
                            )

                        // A null response only logs. A missing description or an unknown type
                        // throws and is logged, so in both cases no ProduceAnswer reaches the
                        // transport.
                        try {
                            val createProducerResponse = socketHandler.produce(reqBody)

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

                            // The answer travels with the server's producer_id in one map on the
                            // transport's external observer.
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
                        // Each producer to consume becomes one request entry. The same states are
                        // indexed by producer id so the server's per-producer reply can be joined
                        // back to their metadata.
                        val data = it.event.producers

                        val producers =
                            data.map {
                                ConsumePeerRequest(
                                    it.producingPeerId,
                                    producing_transport_id = it.producingTransportId,
                                    producer_id = it.producerId.value,
                                )
                            }

                        val producersMap = mutableMapOf<ProducerId, ProducerState>()
                        data.forEach { producersMap[it.producerId] = it }

                        try {
                            // Sends the receive transport's server id, or an empty string before
                            // Connect has assigned one.
                            val shouldProcess = _recvTransport?.serverId ?: ""

                            val response = socketHandler.consume(producers, shouldProcess)

                            if (response == null) {
                                RtkLogger.error("$logTag: Consume Peer Response is null")
                                return@onEach
                            }

                            // A reply without a consumer map still emits the answer, with an empty
                            // consumersMap.
                            val consumers = response.consumer_ids_map?.map ?: emptyMap()

                            val consumersMap = mutableMapOf<ProducerId, ConsumerStateObject>()

                            consumers.forEach { (producerId, consumer) ->

                                val pId = ProducerId(producerId)
                                // Every producer id in the reply must be one that was requested
                                // and must carry a producer track. Otherwise !! throws, the whole
                                // batch is logged as an error and no answer is emitted.
                                val producer = producersMap[pId]!!
                                val producerTrack = consumer.producer_track!!

                                // Kind is Video only for the exact string "video"; any other value
                                // becomes Audio.
                                consumersMap[pId] =
                                    ConsumerStateObject(
                                        consumer.consumer_id,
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
            }.let { events -> defScope.launch(start = CoroutineStart.UNDISPATCHED) { events.collect {} } }
    }

    /**
     * Only SendOnly (producing) and RecvOnly (consuming) transports are tracked; any other
     * direction returns at once. reconnected turns true on Connected only if the previous state
     * was RECONNECTING, and otherwise keeps its old value. Example: producing goes RECONNECTING,
     * then Connected (CONNECTED, true), then Disconnected (DISCONNECTED, still true).
     */
    private fun updateTransportState(
        transportDirection: RtpTransceiverDirection,
        hiveConnectionState: SfuConnectionState,
        transportIsReconnecting: Boolean = false
    ) {
        val transportType =
            if (transportDirection == RtpTransceiverDirection.SendOnly) TransportType.PRODUCING
            else if (transportDirection == RtpTransceiverDirection.RecvOnly)
                TransportType.CONSUMING
            else return
        // The monitor makes read-old, build-new and store one step, so concurrent updates from the
        // two transports cannot overwrite each other's half. The block's value is the new half,
        // passed to the callback outside the lock.
        val changedTransportState = synchronized(this) {
        val oldMediaConnectionState = mediaConnectionState
        val oldTransportState =
            when (transportType) {
                TransportType.CONSUMING -> oldMediaConnectionState.consuming
                TransportType.PRODUCING -> oldMediaConnectionState.producing
            }
        val newReconnected =
            if (hiveConnectionState == SfuConnectionState.Connected)
                (oldTransportState.state == TransportState.RECONNECTING)
            else oldTransportState.reconnected

        val newTransportConnectionState =
            MediaConnectionState.TransportConnectionState(
                state =
                    if (transportIsReconnecting) TransportState.RECONNECTING
                    else hiveConnectionState.toTransportState(),
                newReconnected
            )

        // This local shadows the property of the same name; the old state was read from the
        // property above.
        val mediaConnectionState =
            when (transportType) {
                TransportType.CONSUMING ->
                    MediaConnectionState(
                        consuming = newTransportConnectionState,
                        producing = oldMediaConnectionState.producing
                    )
                TransportType.PRODUCING ->
                    MediaConnectionState(
                        consuming = oldMediaConnectionState.consuming,
                        producing = newTransportConnectionState
                    )
            }
        _mediaConnectionState = mediaConnectionState
        newTransportConnectionState
        }
        onTransportConnectionStateChanged?.invoke(transportType, changedTransportState)
    }

    /**
     * Returns at once when the transport of that direction is already connected. Otherwise a new
     * transport is built, wired to handleTransport, connected, registered with CallStats and
     * stored. Any exception is logged and not rethrown, so the previous field value stays.
     */
    override suspend fun createWebRtcTransport(
        direction: Direction,
        iceServers: List<IceServerData>
    ) {
        val directionStr = if (direction == Direction.SEND) "SEND" else "RECV"
        val traceMethodNameV3 = "createWebRtcTransport.$directionStr"
        val traceCookie = Random.nextInt()
        Trace.beginAsyncSection(traceMethodNameV3, traceCookie)
        try {
            val transportAlreadyConnected =
                when (direction) {
                    Direction.RECV -> _recvTransport?.isCurrentlyConnected ?: false
                    Direction.SEND -> _sendTransport?.isCurrentlyConnected ?: false
                }
            if (transportAlreadyConnected)
                return // avoid creating extra transports

            // Servers without a username are dropped. Example: a STUN entry without credentials
            // plus a TURN entry with user and password gives only the TURN server. An entry with a
            // username but a null credential throws and aborts creation.
            val servers =
                iceServers
                    .filter { !it.username.isNullOrBlank() }
                    .map { IceServer(listOf(it.url), it.username!!, it.credential!!) }
            val options = TransportOptions(iceServers = servers)

            val transport: Transport =
                when (direction) {
                    Direction.RECV -> _device!!.createRecvTransport(options)
                    Direction.SEND -> _device!!.createSendTransport(options)
                }
            transport.init()

            // The receive direction is the consuming side.
            handleTransport(transport, direction == Direction.RECV)
            transport.connect()

            // The field is assigned only after connect() returns, so events handled during connect
            // still see the previous transport or null.
            when (direction) {
                Direction.RECV -> {
                    callStatsClient.registerConsumingTransport(transport)
                    _recvTransport = transport
                }
                Direction.SEND -> {
                    callStatsClient.registerProducingTransport(transport)
                    _sendTransport = transport
                }
            }

            val tag = "$logTag: ${direction.name} transport created with ID = ${transport.id}"
            RtkLogger.debug(tag)
        } catch (ex: Exception) {
            val tag = "$logTag: Error on creating ${direction.name.lowercase()} transport"
            RtkLogger.error(tag, ex)
        } finally {
            Trace.endAsyncSection(traceMethodNameV3, traceCookie)
        }
    }

    /**
     * Three independent steps: the server toggle in defScope, the local pause or resume in
     * defScope, and participant updates on the main thread. Nothing orders them relative to each
     * other. The try covers building the request and launching it; the socket call itself runs
     * inside the launched coroutine.
     */
    override fun toggleConsumer(consumer: Consumer, mute: Boolean) {
        val operation = if (mute) "Pause" else "Resume"

        val dispatcher = platformUtilsProvider.platformUtils

        val tag = "${logTag}::toggleConsumer::$operation::${consumer.id}"
        RtkLogger.info(tag)
        try {
            val request = ConsumerToggleRequest(consumer.id.value, mute)
            defScope.launch { socketHandler.toggleConsumer(request) }
        } catch (ex: Exception) {
            val tag = "$logTag: Error on toggling consumer ${consumer.id} (mute=$mute)"
            RtkLogger.error(tag, ex)
        }

        defScope.launch {
            if (mute) consumer.pause() else consumer.resume()
        }

        // Update meta on the main thread.
        dispatcher.runOnMainThread {
            // mute is passed as the isForwardedEvent flag, so true takes the mute branch of the
            // callback.
            toggleConsumerCallback(consumer, mute, operation)

            RtkLogger.info("Updated meta and notified participant updates")
        }
    }

    /**
     * Updates participant state for a toggled consumer. A muted non-audio consumer reports either
     * screen share ended or video muted. An unmuted video consumer either stores the screen share
     * track and reports share started, or reports video unmuted with its track. Audio consumers
     * trigger no callback, and a peer not in the joined list only logs.
     */
    private fun toggleConsumerCallback(consumer: Consumer, isForwardedEvent: Boolean, source: String) {
        val consumerPeerId = consumer.peerId
        val peer = rtkParticipants.joined.find { it.id == consumerPeerId }
        if (peer == null) {
            RtkLogger.warn("${logTag}::toggleConsumer::${source}::No participant found for consumer id ${consumer.id}")
            return
        }
        val isAudio = consumer.track is AudioTrack
        val isVideo = consumer.track is VideoTrack

        if (isForwardedEvent) {
            if (!isAudio) {
                if (consumer.appData?.get("screenShare") == true) {
                    // Looks the peer up again in the joined list and stops silently if it has left
                    // meanwhile.
                    val joinedPeer = rtkParticipants.joined.find { it.id == peer.id } ?: return
                    participantController.onPeerScreenSharedEnded(joinedPeer)
                } else {
                    participantController.onParticipantVideoMuted(peer)
                }

            }
        } else if (isVideo) {
            if (consumer.appData?.get("screenShare") == true) {
                RtkLogger.info("${logTag}::toggleConsumer::Resume::screenShare")
                val joinedPeer = rtkParticipants.joined.find { it.id == peer.id } ?: return
                // The track is cast to VideoTrack and stored on the peer before the share-started
                // notification, so listeners find it already set.
                joinedPeer._screenShareTrack = consumer.track as VideoTrack
                participantController.onPeerScreenShareStarted(joinedPeer)
            } else {
                RtkLogger.info("${logTag}::toggleConsumer::Resume::camTrack")
                participantController.onParticipantVideoUnmuted(peer, consumer.track as VideoTrack)
            }
        }
    }

    /**
     * Stops the screen share first so its producer is closed with a reason. Both transports are
     * then closed and the fields cleared even if Close events already cleared them, after which
     * ping stats stop and CallStats drops its transports.
     */
    override suspend fun destroyTransports() {
        stopShareScreen("transport closed")
        _sendTransport?.let {
            RtkLogger.info("$logTag: closing send transport")
            it.close()
        }
        _recvTransport?.let {
            RtkLogger.info("$logTag: closing receive transport")
            it.close()
        }
        _sendTransport = null
        _recvTransport = null
        callStatsClient.stopPingStats()
        callStatsClient.clearTransports()
    }

    /**
     * Sends a "close" signal via the socket to the SFU in order to gracefully shut down the producer
     * on the SFU side. Notifies the SFU about the locally closed producer and awaits the response.
     *
     * The response contains an SDP answer, which is aligned with the offer and passed to [cb].
     *
     * @param producer The [Producer] instance representing the local producer to be closed.
     */
    private suspend fun handleProducerClose(producer: Producer, offer: SessionDescription, cb: suspend (sessionDescription: SessionDescription) -> Any?) {
        // The local offer is sent with PUBLISHER as the target. A null response throws at !!; a
        // null description only logs. Either way cb is not invoked.
        try {
            val sdp = media.SessionDescription(
                Target.PUBLISHER,
                offer.type.toString().lowercase(),
                offer.sdp
            )

            val closeRequest = ProducerCloseRequest(
                producer.id.value,
                sdp
            )

            val response = socketHandler.closeProducer(closeRequest)

            val remoteSessionDescription = response!!.description
            if (remoteSessionDescription == null) {
                RtkLogger.error("$logTag: Producer close error: SessionDescription from socket is null")
                return
            }

            // Modify the SDP before it goes further
            val modifiedSdp = alignExtMapValuesWithOffer(offer.sdp, remoteSessionDescription.sdp)

            val modifiedSessionDescription = SessionDescription(
                stringToSessionDescriptionType(remoteSessionDescription.type)!!,
                modifiedSdp
            )

            cb(modifiedSessionDescription)
        } catch (e: Exception) {
            RtkLogger.error("$logTag: Producer close error", e)
        }
    }

    /**
     * Returns null when there is no open send transport, when production fails, or when a producer
     * of this type is already registered; in the last case onDisconnect is called.
     * CancellationException is rethrown so the caller's cancellation is not swallowed.
     */
    private suspend fun createProducer(
        producerType: ProducerType,
        options: ProducerOptions,
        onDisconnect: () -> Unit
    ): Producer? {
        RtkLogger.info("$logTag::createProducer::${producerType.name}")
        if (_sendTransport == null || _sendTransport!!.closed) {
            RtkLogger.info("$logTag: cannot create producer, transport closed")
            return null
        }
        try {
            val producer = _sendTransport!!.produce(options)
            RtkLogger.info("$logTag: got producer, ${producer.kind}")
            // Watches the producer until it closes, independently of this call
            serialScope.launch(start = CoroutineStart.UNDISPATCHED) {
                handleProducer(producerType, producer, onDisconnect)
            }
            // putIfAbsent keeps the existing producer. Example: two concurrent shareCam calls both
            // produce, but only the first is registered and the second returns null after its
            // onDisconnect runs.
            val registered = _producers.withLock { it.putIfAbsent(producerType, producer) == null }
            if (!registered) {
                onDisconnect()
                return null
            }
            callStatsClient.registerProducer(producer)
            // A screen-share producer tells self the share started, passing its track, or null if
            // the track is not a VideoTrack.
            if (producer.appData?.get("screenShare") == true) {
                val track = producer.track
                selfController.onScreenShareStarted(track as? VideoTrack)
            }
            return producer
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            RtkLogger.error("$logTag: Create Producer Error for $producerType", e)
            return null
        }
    }

    // Waits for the producer's close event, runs the close handshake if one came with it,
    // then drops the producer and calls onDisconnect if it was still registered.
    private suspend fun handleProducer(producerType: ProducerType, producer: Producer, onDisconnect: () -> Unit) {
        // Suspends until the producer emits Close. A Close that carries a result (offer and
        // callback) first runs the server close handshake under producerCloseMutex. Then the
        // producer leaves CallStats, and remove(key, value) deletes it only if it is still the
        // registered producer. onDisconnect runs only then, so a producer already taken out by
        // removeProducer or resetLocalProducers does not trigger it.
        val closeEvent = producer.observer.first { it.event is SfuMediaEvents.Close }
        val close = closeEvent.event as SfuMediaEvents.Close
        if (close.result != null) {
            val result = close.result
            val offerSdp = result.offerSdp
            val callback = result.callback
            val reason = close.reason ?: "Reason not provided peepoSad"
            RtkLogger.info(
                "$logTag: Producer Id = ${producer.id} closed with reason: $reason"
            )
            producerCloseMutex.withLock {
                handleProducerClose(producer, offerSdp, callback)
            }
        }

        callStatsClient.deregisterProducer(producer)
        val removed = _producers.withLock { it.remove(producerType, producer) }
        if (removed) {
            onDisconnect()
        }
    }

    /**
     * Removes the producer from the map synchronously with runBlocking, so a following share call
     * sees no producer of this type. The track is stopped only for true, so null leaves it
     * running. Closing runs afterwards on serialScope through the Producer overload.
     */
    override fun removeProducer(type: ProducerType, stopTracks: Boolean?) {
        RtkLogger.info("$logTag::removeProducer::$type::stopTrack? $stopTracks")
        val producer = runBlocking {
            _producers.withLock { it.remove(type) }
        } ?: run {
            RtkLogger.info("$logTag: Producer type = $type not found")
            return
        }
        if (stopTracks == true) producer.track.stop()

        serialScope.launch { removeProducer(producer) }
    }

    /**
     * The map is cleared before the producers close, so their watchers find nothing to remove and
     * skip onDisconnect.
     */
    override suspend fun resetLocalProducers() {
        _producers.withLock { it.clear() }
        val transport = _sendTransport ?: return
        transport.closeProducersLocally("local producer reset for same-peer reconnect")
    }

    /**
     * Each existing producer is removed without stopping its track and then shared again with the
     * given track. Removal from the map is immediate, so shareCam does not find the old CAM
     * producer.
     */
    override suspend fun resetVideoProducers(
        videoTrack: MediaStreamTrack?,
        screenShareTrack: MediaStreamTrack?
    ) {
        RtkLogger.info("$logTag::resetVideoProducers::")
        videoTrack?.let {
            removeProducer(type = ProducerType.CAM, stopTracks = false)
            shareCam(videoTrack)
        }
        screenShareTrack?.let {
            removeProducer(type = ProducerType.SCREENSHARE_VIDEO, stopTracks = false)
            shareScreen(videoTrack = screenShareTrack, audioTrack = null)
        }
    }

    /**
     * Idempotent: a producer already in the requested state returns without telling the server.
     * Local pause or resume happens before the socket toggle. For MIC, resuming starts the current
     * audio activity reporter and pausing stops it.
     */
    private suspend fun toggleProducer(type: ProducerType, pause: Boolean) {
        RtkLogger.info("$logTag::toggleProducer::$type::pause=$pause")
        val action = if (pause) "pause" else "resume"
        val producer = _producers.withLock { it[type] } ?: run {
            RtkLogger.info("$logTag: $action: could not find ${type.name} producer")
            return
        }

        if (!pause) {
            if (!producer.paused) {
                RtkLogger.info("$logTag: $action: ${type.name} producer already resumed")
                return
            }
            producer.resume()
            if (type == ProducerType.MIC) audioActivityReporter?.start()
        } else {
            if (producer.paused) {
                RtkLogger.info("$logTag: $action: ${type.name} producer already paused")
                return
            }
            producer.pause()
            if (type == ProducerType.MIC) audioActivityReporter?.stop()
        }
        socketHandler.toggleProducer(ProducerToggleRequest(producer.id.value, pause))
    }

    /**
     * Pauses camera producer.
     */
    override suspend fun pauseCam() = toggleProducer(ProducerType.CAM, true)



    /**
     * Resumes camera producer.
     */
    override suspend fun resumeCam() = toggleProducer(ProducerType.CAM, false)



    /**
     * Pauses microphone producer.
     */
    override suspend fun pauseMic() = toggleProducer(ProducerType.MIC, true)



    /**
     * Resumes microphone producer.
     */
    override suspend fun resumeMic() = toggleProducer(ProducerType.MIC, false)


    /**
     * Closes and removes the camera producer.
     *
     * @see replaceTrack
     */
    override fun disableCam() {
        // null stopTracks leaves the camera track running after its producer is removed.
        RtkLogger.info("$logTag::disableCam::")
        removeProducer(ProducerType.CAM, null)
    }




    /**
     * Closes and removes the microphone producer.
     *
     * @see replaceTrack
     */
    override fun disableMic() {
        // null stopTracks leaves the microphone track running.
        RtkLogger.info("$logTag::disableMic::")
        removeProducer(ProducerType.MIC, null)
    }




    /**
     * Closes and removes screen sharing producers (video and audio).
     */

    override fun disableScreenShare() {
        // Removes both screen-share producers, each independently; a missing one only logs.
        RtkLogger.info("$logTag::disableScreenShare::")
        removeProducer(type = ProducerType.SCREENSHARE_VIDEO, null)
        removeProducer(type = ProducerType.SCREENSHARE_AUDIO, null)
    }



    /**
     * Sets the provided track on the producer of the given type.
     *
     * @see disableCam
     * @see disableMic
     * @see disableScreenShare
     */

    override suspend fun replaceTrack(type: ProducerType, track: MediaStreamTrack) {
        // Replaces the track on the producer without touching self state or pause state; a missing
        // producer only logs.
        RtkLogger.info("$logTag::replaceTrack::$track")
        val producer = _producers.withLock { it[type] } ?: run {
            RtkLogger.info("$logTag: ReplaceTrack: Producer type = $type not found")
            return
        }
        producer.replaceTrack(track)
        RtkLogger.info("$logTag: Track replaced with id = ${track.id} on producer $type")
    }


    /**
     * The collector runs on serialScope, so close handling for all consumers is serialised. Only
     * Close events are acted on, and the consumer is looked up again by id when one arrives.
     */
    private fun handleConsumer(consumer: Consumer) {
        RtkLogger.info("$logTag::handleConsumer::${consumer.kind.name}")
        consumer
            .observer
            .onEach {
                if (it.event is SfuMediaEvents.Close) {
                    handleCloseConsumer(consumer.id)
                }
            }.launchIn(serialScope)
    }

    /**
     * The map entry is removed only when both the consumer and its participant are found. A
     * screen-share video consumer clears the peer's share track and reports the share ended, and a
     * screen-share audio consumer changes nothing. Other consumers report video muted or audio
     * muted by kind.
     */
    private suspend fun handleCloseConsumer(consumerId: ConsumerId) {
        val consumer =
            _consumers.withLock {
                it[consumerId]
            }
        if (consumer == null) {
            RtkLogger.warn("$logTag::handleCloseConsumer::No consumer found for $consumerId")
            return
        }
        val participant =
            rtkParticipants.joined.find {
                it.id == consumer.peerId
            }
        if (participant == null) {
            RtkLogger.warn("$logTag::handleCloseConsumer::No participant found for consumer id $consumerId")
            return
        }
        val appDataMap = consumer.appData
        if (appDataMap?.get("screenShare") == true) {
            // Only the video track of a screen share ends the share
            if (consumer.kind == MediaStreamTrackKind.Video) {
                val participant =
                    rtkParticipants.joined.find {
                        it.id == participant.id
                    } ?: return
                participant._screenShareTrack = null
                participantController.onPeerScreenSharedEnded(participant)
            }
        } else {
            if (consumer.kind == MediaStreamTrackKind.Video) {
                participantController.onParticipantVideoMuted(participant)
            } else {
                participantController.onPeerAudioMuted(participant.id)
            }
        }
        _consumers.withLock {
            it.remove(consumer.id)
        }
    }

    /**
     * null is ignored. CallStats registration is launched on serialScope, the close watcher is
     * attached before the consumer is added, and runBlocking blocks the caller until the map lock
     * is free.
     */
    internal fun initConsumer(consumer: Consumer?) {
        if (consumer == null) {
            return
        }
        RtkLogger.info("$logTag::initConsumer::${consumer.kind.name}")
        serialScope.launch {
            callStatsClient.registerConsumer(consumer)
        }
        handleConsumer(consumer)
        runBlocking {
            _consumers.withLock {
                addConsumer(it, consumer)
            }
        }
    }

    /**
     * Consumes only producers that are neither already consumed nor in progress. Example: list A,
     * B, C where A has a consumer and B is in progress consumes only C, marks C in progress and
     * leaves B alone. Each returned task is awaited in its own defScope coroutine.
     */
    override suspend fun handleNewConsumer(list: List<ProducerState>) {
        val recvTransport = _recvTransport ?: return
        if (recvTransport.closed) return

        val newProducers = producersInProgressMutex.withLock {

            val alreadyConsumedProducers = _consumers.withLock {
                alreadyConsumedProducers(it)
            }

            // Producers that already have a consumer are no longer in progress
            producersInProgress.removeAll { it in alreadyConsumedProducers }

            val newProducers = list
                .filter { !producersInProgress.contains(it.producerId) }
                .filter { it.producerId !in alreadyConsumedProducers }

            // Marked in progress under the same lock that filtered them, so a concurrent call with
            // the same producers filters them out.
            producersInProgress.addAll(newProducers.map { it.producerId })

            newProducers
        }

        if (newProducers.isEmpty()) {
            RtkLogger.info("$logTag::handleNewConsumer::No new producers to consume")
            return
        }

        try {
            val tasks = _recvTransport!!.consume(newProducers)
            tasks.forEach { task ->
                defScope.launch {
                    awaitAndConsumeProducer(task)
                }
            }
        } catch (ex: Exception) {
            // Reset producersInProgress before error so we can consume again in times of failure
            withContext(NonCancellable) {
                producersInProgressMutex.withLock {
                    newProducers.forEach {
                        this@RtkSfuClient.producersInProgress.remove(it.producerId)
                    }
                }
            }

            if (ex is CancellationException) {
                // Consumer creation was cancelled because the peer left the grid.
                // Propagate upward rather than treating it as a creation failure.
                RtkLogger.debug("$logTag: consumer creation cancelled (peer left grid)")
                throw ex
            }
            if (ex !is ConsumerCreationTaskException) {
                RtkLogger.error("$logTag: Unknown error on creating consumer", ex)
                return
            }

            // Only the failed task carried by the exception is retried once. The retried ids are
            // not marked in progress again.
            val tasks = _recvTransport!!.retryFailedConsumerCreationTasks(listOf(ex))
            val deferredTask = tasks.first()
            try {
                val consumer = deferredTask.await()

                // The retried consumer goes through the same initConsumer path as a normal one.
                this.initConsumer(consumer)
            } catch (ex: Exception) {
                if (ex is CancellationException) throw ex
                if (ex is ConsumerCreationTaskException) {
                    RtkLogger.error("$logTag: Failed to complete consumer creation task again", ex)
                } else {
                    RtkLogger.error("$logTag: Unknown error on creating consumer", ex)
                }
            }
        }
        return
    }

    override suspend fun closeConsumer(consumerId: ConsumerId, force: Boolean?) {
        RtkLogger.info("$logTag::closeConsumer::$consumerId")
        closeConsumers(listOf(consumerId), force)
    }

  /**
   * Ids not in the map are skipped, and all known ids go to the server in one request. On success
   * each is removed and closed locally. On failure they are closed only when force is true; null
   * counts as false. Example: ids a and b, b unknown, server fails, force true, so only a is
   * closed.
   */
  override suspend fun closeConsumers(consumerIds: List<ConsumerId>, force: Boolean?) {
    RtkLogger.info("$logTag::closeConsumers::")
    val ids = consumerIds.filterTo(ArrayList()) { consumerId ->
      val consumer = _consumers.withLock { it[consumerId] }
      return@filterTo if (consumer == null) {
        RtkLogger.info("$logTag: CloseConsumer: Consumer Id = $consumerId not found")
        false
      } else true
    }

    // On a failed server request the local consumers are closed only when forced
    val shouldClose = if (ids.isNotEmpty()) {
      val mutex = DeadlockDetectingMutex()
      try {
        val consumerCloseRequest = ConsumerCloseRequest(ids.map { it.value })
        mutex.withLock {
          socketHandler.closeConsumer(consumerCloseRequest)
        }
        true
      } catch (e: Exception) {
        RtkLogger.error("$logTag: Error on Closing Consumer", e)
        (force ?: false)
      }
    } else {
      false
    }

    if (shouldClose) {
      ids.forEach { consumerId ->
        _consumers.withLock { it.remove(consumerId) }?.close("Manually closed")
      }
    }
  }

  /**
   * Clears every in-progress producer id, not only those of this peer, before the peer's consumers
   * are force-closed.
   */
  override suspend fun cleanupConsumers(peerId: String) {
    RtkLogger.info("$logTag::cleanupConsumers::$peerId")
    producersInProgressMutex.withLock {
      producersInProgress.clear()
    }
    // Collect the ids of all consumers belonging to the given peer, then force-close them
    val consumers = _consumers.withLock {
      cleanupConsumerIds(it, peerId)
    }
    closeConsumers(consumers, true)
  }

  /**
   * Only the two local track fields are replaced; existing producers and self state keep their
   * previous tracks.
   */
  override suspend fun refreshTracks() {
    RtkLogger.info("$logTag::refreshTracks::")
    localAudioTrack = platformUtilsProvider.mediaUtils.createAudioTrack()
    localVideoTrack = platformUtilsProvider.mediaUtils.createVideoTrack()
  }

  /**
   * Holds the consumer lock for the whole teardown.
   */
  override suspend fun destroyConsumers() {
    RtkLogger.info("$logTag::destroyConsumers::")
    _consumers.withLock {
      destroyConsumers(it)
    }
    RtkLogger.info("$logTag::destroyConsumers")
  }

  /**
   * Builds one simulcast layer. Only rid, bitrate, frame rate and scale vary; the other fields
   * come from defaultRtpEncoding, whose scale of 1.0 is also the default here.
   */
  private fun simulcastTier(
    rid: String,
    maxBitrateBps: Int,
    maxFramerate: Int,
    scaleResolutionDownBy: Double = defaultRtpEncoding.scaleResolutionDownBy ?: 1.0,
  ): RtpEncodingParameters =
    RtpEncodingParameters(
      rid = rid,
      active = true,
      maxBitrateBps = maxBitrateBps,
      maxFramerate = maxFramerate,
      scaleResolutionDownBy = scaleResolutionDownBy,
      bitratePriority = defaultRtpEncoding.bitratePriority,
      networkPriority = defaultRtpEncoding.networkPriority,
      minBitrateBps = defaultRtpEncoding.minBitrateBps,
      numTemporalLayers = defaultRtpEncoding.numTemporalLayers,
      ssrc = defaultRtpEncoding.ssrc,
    )

    /**
     * Does nothing without a track or when the meeting type cannot produce video. An open CAM
     * producer just takes the new track and is resumed. Otherwise encodings are built from self
     * video permissions, a CAM producer is created, and self is marked video-enabled.
     */
    override suspend fun shareCam(videoTrack: MediaStreamTrack?) {
        RtkLogger.info("$logTag::shareCam::")
        if (videoTrack == null) return

        // Nothing to do when the meeting type does not allow producing video
        if (!with(RtkUtils) { metaController.meetingType.supportsVideoProduction }) return

        // If a CAM producer already exists, swap its track and resume the camera.
        // A closed producer can't take a new track, so it is removed and a new one is created.
        val existingProducerAction = _producers.withLock { findCamExistingProducerAction(it) }
        when (existingProducerAction) {
            is ExistingProducerAction.ReplaceTrack -> {
                existingProducerAction.producer.replaceTrack(videoTrack)
                resumeCam()
                return
            }
            ExistingProducerAction.Remove -> {
                RtkLogger.info("$logTag::shareCam: existing CAM producer is " +
                    "closed, removing before recreating")
                removeProducer(ProducerType.CAM, null)
            }
            ExistingProducerAction.None -> Unit
        }

        // Build the send encodings from the self video permissions
        val selfVideo = selfController.self.permissions.media.video
        // Simulcast is taken from the permissions, not from the platform.
        val doSimulcast = selfVideo.simulcast
        val videoFrameRate = selfVideo.frameRate
        val preset = RtkCommonMediaUtils.dimensionsForQuality(selfVideo.quality)

        // Clamp the width to the platform's maximum supported camera width.
        val desiredWidth = preset.width
        val maxSupported = platformUtilsProvider.mediaUtils.maxSupportedVideoWidth
        // Example: a preset asking for width 1920 on a camera whose maximum is 1280 gives width
        // 1280, with a warning.
        val width = if (maxSupported < desiredWidth) {
            RtkLogger.warn(
                "$logTag::shareCam: preset requests width=$desiredWidth but camera max=$maxSupported; clamping to $maxSupported"
            )
            maxSupported
        } else {
            desiredWidth
        }

        // The cap is chosen by width. Example: 1280 gives 1.5 Mbps, 1000 also 1.5 Mbps, and 2000
        // gives 12 Mbps.
        val maxBitrate = when {
            width <= 320  -> 250_000
            width <= 640  -> 500_000
            width <= 1280 -> 1_500_000
            width <= 1920 -> 3_000_000
            else          -> 12_000_000
        }

        // Layer count grows with width: one layer up to 320, two up to 640, three up to 1920 and
        // four above. Example: width 1280 gives f at 1.5 Mbps and full rate, h at 1 Mbps scaled by
        // 1.5, and q at 500 kbps scaled by 3. Every layer but "f" takes its rate from
        // simulcastLayerFps.
        val encodings: List<RtpEncodingParameters> = if (doSimulcast) {
            val simulcastFps = simulcastLayerFps(videoFrameRate)
            when {
                width <= 320 -> buildList {
                    add(simulcastTier("q", maxBitrate, videoFrameRate))
                }
                width <= 640 -> buildList {
                    add(simulcastTier("f", maxBitrate, videoFrameRate))
                    add(simulcastTier("h", 250_000, simulcastFps.fpsH, 2.0))
                }
                width <= 1280 -> buildList {
                    add(simulcastTier("f", maxBitrate, videoFrameRate))
                    add(simulcastTier("h", 1_000_000, simulcastFps.fpsH, 1.5))
                    add(simulcastTier("q", 500_000, simulcastFps.fpsQ, 3.0))
                }
                width <= 1920 -> buildList {
                    add(simulcastTier("f", maxBitrate, videoFrameRate))
                    add(simulcastTier("h", 2_000_000, simulcastFps.fpsH, 1.5))
                    add(simulcastTier("q", 1_000_000, simulcastFps.fpsQ, 3.0))
                }
                else -> buildList {
                    add(simulcastTier("f", maxBitrate, videoFrameRate))
                    add(simulcastTier("h", 9_000_000, simulcastFps.fpsH, 4.0 / 3.0))
                    add(simulcastTier("q", 6_000_000, simulcastFps.fpsQ, 2.0))
                    add(simulcastTier("l", 3_000_000, simulcastFps.fps3q, 4.0))
                }
            }
        } else {
            // Without simulcast, one unscaled encoding is used, capped at the width-based bitrate
            // and taking the default (null) frame-rate cap.
            buildList {
                add(
                    RtpEncodingParameters(
                        rid = defaultRtpEncoding.rid,
                        active = true,
                        bitratePriority = defaultRtpEncoding.bitratePriority,
                        networkPriority = defaultRtpEncoding.networkPriority,
                        maxBitrateBps = maxBitrate,
                        minBitrateBps = defaultRtpEncoding.minBitrateBps,
                        maxFramerate = defaultRtpEncoding.maxFramerate,
                        numTemporalLayers = defaultRtpEncoding.numTemporalLayers,
                        scaleResolutionDownBy = 1.0,
                        ssrc = defaultRtpEncoding.ssrc,
                    )
                )
            }
        }

        // Without a platform video stream, no producer is created and self state is left
        // unchanged.
        val producerOptions = ProducerOptions(
            videoTrack,
            platformUtilsProvider.mediaUtils.getVideoStream() ?: run {
                RtkLogger.error("$logTag::shareCam: video stream unavailable, cannot create CAM producer")
                return
            },
            encodings,
            listOf(CodecOptions("VP8", null)),
            false,
            null,
            null,
            mapOf("screenShare" to false),
        )

        // The result is not checked, so self is marked video-enabled below even when creation
        // returned null. onDisconnect is a plain function, so runBlocking bridges it to the
        // suspending handler.
        createProducer(ProducerType.CAM, producerOptions) { runBlocking { shareCamOnDisconnect() } }

        // Tracks that are not a VideoTrack still get a producer, but self state is not updated.
        val nativeVideoTrack = videoTrack as? VideoTrack ?: run {
            RtkLogger.error("$logTag::shareCam: videoTrack is not a VideoTrack, cannot update self-state")
            return
        }
        selfController.self._videoEnabled = true
        selfController.self._videoTrack = nativeVideoTrack
        selfController.emitEvent { it.onVideoUpdate(true) }
    }

    /**
     * Creates the screen-share video producer with no explicit encodings. Unlike startShareScreen,
     * it does not create a ScreenShareSession. If the audio stream is missing, the video producer
     * already created stays in place.
     */
    override suspend fun shareScreen(videoTrack: MediaStreamTrack?, audioTrack: MediaStreamTrack?) {
        RtkLogger.info("$logTag: shareScreen")

        if (videoTrack == null) return

        val producerOptions = ProducerOptions(
            videoTrack,
            platformUtilsProvider.mediaUtils.getVideoStream() ?: run {
                RtkLogger.error("$logTag::shareScreen: video stream unavailable, cannot create SCREENSHARE_VIDEO producer")
                return
            },
            null,
            listOf(CodecOptions("VP8", null)),
            false,
            null,
            null,
            mapOf("screenShare" to true),
        )

        createProducer(ProducerType.SCREENSHARE_VIDEO, producerOptions) { runBlocking { shareScreenVideoOnDisconnect() } }

        // Screen audio is given bitratePriority 4.0, higher than the 1.0 the other encodings copy
        // from the defaults.
        audioTrack?.let { audio ->
            val screenshareAudioEncoding = RtpEncodingParameters(
                rid = defaultRtpEncoding.rid,
                active = defaultRtpEncoding.active,
                bitratePriority = 4.0,
                networkPriority = defaultRtpEncoding.networkPriority,
                maxBitrateBps = defaultRtpEncoding.maxBitrateBps,
                minBitrateBps = defaultRtpEncoding.minBitrateBps,
                maxFramerate = defaultRtpEncoding.maxFramerate,
                numTemporalLayers = defaultRtpEncoding.numTemporalLayers,
                scaleResolutionDownBy = defaultRtpEncoding.scaleResolutionDownBy,
                ssrc = defaultRtpEncoding.ssrc,
            )
            val producerOptionsAudio = ProducerOptions(
                audio,
                platformUtilsProvider.mediaUtils.getAudioStream() ?: run {
                    RtkLogger.error("$logTag::shareScreen: audio stream unavailable, skipping SCREENSHARE_AUDIO producer")
                    return
                },
                listOf(screenshareAudioEncoding),
                listOf(CodecOptions("opus", null)),
                false,
                null,
                null,
                mapOf("screenShare" to true),
            )

            // The screen-share audio producer has no disconnect handling.
            createProducer(ProducerType.SCREENSHARE_AUDIO, producerOptionsAudio) { }
        }
    }

  /**
   * An open MIC producer takes the new track and gets a new activity reporter for it before
   * resuming. A closed one is removed and a new producer is created. The reporter is replaced only
   * when a producer exists; the old one is stopped first.
   */
  override suspend fun shareMic(audioTrack: MediaStreamTrack?) {
    RtkLogger.info("$logTag: shareMic")
    if (audioTrack == null) return

    val platformUtils = platformUtilsProvider.platformUtils

    if (!with(RtkUtils) { metaController.meetingType.supportsAudioProduction }) {
      return
    }

    val existingMicProducer = _producers.withLock { findMicExistingProducerAction(it) }
    when (existingMicProducer) {
      is ExistingProducerAction.ReplaceTrack -> {
        // Reuse the existing mic producer with the new track
        RtkLogger.info("$logTag: Mic producer already exists")
        existingMicProducer.producer.replaceTrack(audioTrack)
        audioActivityReporter?.stop()
        audioActivityReporter =
            createAudioActivityReporter(
                producerId = existingMicProducer.producer.id.value,
                audioTrack = audioTrack,
                sfuSocketHandler = sfuSocketHandler,
                platformUtils = platformUtils,
                scope = serialScope,
            )
        // resumeMic starts the reporter only when the producer was paused, and only sends the
        // server toggle then.
        resumeMic()
        return
      }
      ExistingProducerAction.Remove -> {
        removeProducer(type = ProducerType.MIC, stopTracks = false)
      }
      ExistingProducerAction.None -> {
        // No-op
      }
    }

    val audioStream = platformUtilsProvider.mediaUtils.getAudioStream()
    if (audioStream == null) {
      RtkLogger.error(
          "$logTag::shareMic: audio stream unavailable, cannot create MIC producer"
      )
      return
    }

    val codecOptions = listOf(CodecOptions("opus", null))

    val options =
        ProducerOptions(
            audioTrack,
            audioStream,
            null,
            codecOptions,
            false,
            null,
            null,
            null,
        )
    // runBlocking bridges the non-suspending disconnect callback to the suspending
    // shareMicOnDisconnect.
    val onPcDisconnected: () -> Unit = { runBlocking { shareMicOnDisconnect() } }
    RtkLogger.info("$logTag: creating mic producer")
    val producer = this.createProducer(ProducerType.MIC, options, onPcDisconnected)
    if (producer != null) {
      audioActivityReporter?.stop()
      audioActivityReporter =
          createAudioActivityReporter(
              producerId = producer.id.value,
              audioTrack = audioTrack,
              sfuSocketHandler = sfuSocketHandler,
              platformUtils = platformUtils,
              scope = serialScope,
          )
      audioActivityReporter?.start()
    }
    RtkLogger.info("$logTag: Successfully created mic producer")
  }

  override fun getSelfTrack(): Pair<AudioTrack?, VideoTrack?> {
    return Pair(localAudioTrack, localVideoTrack)
  }

  /**
   * Before the room is joined, only self state and events change and the mic producer is
   * untouched. If pauseMic throws, false is returned and self state keeps its previous value.
   */
  override suspend fun muteSelfAudio(): Boolean {
    RtkLogger.info("$logTag::muteSelfAudio::")
    return try {
      if (!selfController._roomJoined) {
        RtkLogger.info("$logTag: Room not joined, not pausing mic producer")
      } else {
        pauseMic()
        callStatsClient.sendAudioToggleEvent(false)
      }
      selfController.self._audioEnabled = false
      selfController.emitEvent { it.onAudioUpdate(false) }
      participantController.onAudioUpdate(selfController.self)
      true
    } catch (e: Exception) {
      RtkLogger.error("$logTag: Error on muting self audio", e)
      false
    }
  }

  /**
   * The local track is created if needed and enabled. Self is marked audio-enabled even when
   * publishing is not allowed. A missing mic producer is created by shareMic launched on
   * serialScope and not awaited, so true can be returned before it exists, and its failures are
   * not reported here.
   */
  override suspend fun unmuteSelfAudio(): Boolean {
    RtkLogger.info("$logTag: unmuteSelfAudio")
    return try {
      if (localAudioTrack == null) {
        localAudioTrack = platformUtilsProvider.mediaUtils.createAudioTrack()
      }
      localAudioTrack!!.enabled = true
      if (!canPublishAudio()) {
        RtkLogger.info(
            "$logTag: Not allowed to publish, skipping mic producer create/resume"
        )
      } else {
        val hasMicProducer = _producers.withLock { it.hasMicProducer() }
        if (!hasMicProducer) {
          serialScope.launch { shareMic(localAudioTrack) }
        } else {
          resumeMic()
        }
        callStatsClient.sendAudioToggleEvent(true)
      }
      selfController.self._audioEnabled = true
      selfController.emitEvent { it.onAudioUpdate(true) }
      participantController.onAudioUpdate(selfController.self)
      return true
    } catch (e: Exception) {
      RtkLogger.error("$logTag: Error on unmuting self audio", e)
      false
    }
  }

  /**
   * Before joining, the local track is disabled directly because no producer is paused; after
   * joining, pauseCam pauses the producer and the track is left enabled.
   */
  override suspend fun muteSelfVideo(): Boolean {
    RtkLogger.info("$logTag::muteSelfVideo::")
    return try {
      if (selfController._roomJoined == false) {
        RtkLogger.info("$logTag: Room not joined, not pausing cam producer")
        localVideoTrack?.enabled = false
      } else {
        pauseCam()
        callStatsClient.sendVideoToggleEvent(on = false)
      }
      selfController.self._videoEnabled = false
      selfController.emitEvent { it.onVideoUpdate(false) }
      participantController.onVideoUpdate(selfController.self)
      true
    } catch (e: Exception) {
      RtkLogger.error("$logTag: Error on muting self video", e)
      false
    }
  }

  /**
   * Self is marked video-enabled with the local track even when publishing is not allowed. A new
   * CAM producer is created by a shareCam launched on serialScope and not awaited.
   */
  override suspend fun unmuteSelfVideo(): Boolean {
    RtkLogger.info("$logTag: unmuteSelfVideo")
    return try {
      if (localVideoTrack == null) {
        localVideoTrack = platformUtilsProvider.mediaUtils.createVideoTrack()
      }

      // Skip creating camera producer if not allowed to produce video
      if (canPublishVideo() == false) {
        RtkLogger.info("$logTag: Not allowed to publish, skipping cam producer create/resume")
      } else {
        if (_producers.withLock { it.hasVideoProducer() } == false) {
          serialScope.launch { shareCam(localVideoTrack) }
        } else {
          resumeCam()
        }

        callStatsClient.sendVideoToggleEvent(on = true)
      }
      selfController.self._videoEnabled = true
      selfController.self._videoTrack = localVideoTrack
      selfController.emitEvent { it.onVideoUpdate(true) }
      participantController.onVideoUpdate(selfController.self)
      true
    } catch (e: Exception) {
      RtkLogger.error("$logTag: Error on unmuting self video", e)
      false
    }
  }

  override suspend fun stopShareScreen(reason: String?): Boolean =
    stopScreenShareSession(reason = reason)

  /**
   * expectedSession lets a caller stop only the session it knows, compared by identity. invalidate
   * runs before the no-session check, so it takes effect even while a start is still acquiring its
   * stream. The stream is released and self notified in finally, even if stopping the track or
   * closing the producer throws.
   */
  internal suspend fun stopScreenShareSession(
    reason: String?,
    expectedSession: ScreenShareSession? = null,
  ): Boolean {
    screenShareMutex.withLock {
      // A newer session has replaced the one the caller meant to stop
      if (expectedSession != null && screenShareSession !== expectedSession) {
        return false
      }
      screenShareStartState.invalidate()

      val activeSession = screenShareSession ?: return false
      screenShareSession = null
      // The screen-share producer is closed with the given reason, or an empty string, which
      // starts its close handshake in handleProducer.
      val producer = _producers.withLock { it.screenShareProducerOf() }
      try {
        activeSession.track.stop()
        producer?.close(reason ?: "")
      } finally {
        platformUtilsProvider.mediaUtils.releaseScreenShareStream(activeSession.stream)
        // Self is told the share stopped only if its share track is still this session's track.
        if (selfController.self._screenShareTrack === activeSession.track) {
          selfController.onScreenShareStopped()
        }
      }
      return true
    }
  }

    /**
     * The work runs in three phases. First, under the mutex, a token is taken only if no session
     * exists and no start is in progress. Second, the stream is acquired outside the mutex. Third,
     * under the mutex again, the result is checked, the session is built and the producer is
     * created. The finally block undoes whatever this attempt left half-done.
     */
    override suspend fun startShareScreen() {
        val initToken = screenShareMutex.withLock {
            if (screenShareSession == null && !selfController.screenshareInitInProgress) {
                screenShareStartState.begin().takeIf { it != null }?.also {
                    selfController.screenshareInitInProgress = true
                }
            } else {
                null
            }
        } ?: return
        // Cleanup flags: streamReleaseHandled means the stream was already released;
        // producerAttempted and producerCreated decide whether the finally block must drop a
        // producer.
        var acquiredStream: Pair<VideoTrack, MediaStream>? = null
        var streamReleaseHandled = false
        var session: ScreenShareSession? = null
        var producerAttempted = false
        var producerCreated = false
        try {
            acquiredStream = platformUtilsProvider.mediaUtils.getScreenShareStream()
            screenShareMutex.withLock {
                val pair = acquiredStream
                // A null stream means the user declined. The failure event fires only if this
                // attempt is still current.
                if (pair == null) {
                    if (screenShareStartState.isCurrent(initToken)) {
                        selfController.emitEvent { it.onScreenShareStartFailed("cancelled by user") }
                    }
                    return
                }
                // A stale attempt, or one racing another session, releases its stream and stops.
                if (!screenShareStartState.isCurrent(initToken) || screenShareSession != null) {
                    platformUtilsProvider.mediaUtils.releaseScreenShareStream(pair.second)
                    streamReleaseHandled = true
                    return
                }
                val existingProducer = _producers.withLock { it[ProducerType.SCREENSHARE_VIDEO] }
                // An open screen-share producer already exists, so the new stream is released and
                // that producer stays.
                if (existingProducer != null && !existingProducer.closed) {
                    platformUtilsProvider.mediaUtils.releaseScreenShareStream(pair.second)
                    streamReleaseHandled = true
                    return
                }
                if (existingProducer != null) {
                    // A closed producer is dropped so the new one can take its place
                    _producers.withLock {
                        // Removed only if the map still holds that same closed producer, so a
                        // newer one is never dropped.
                        if (it[ProducerType.SCREENSHARE_VIDEO] === existingProducer) {
                            it.remove(ProducerType.SCREENSHARE_VIDEO)
                        }
                    }
                }
                val activeSession = ScreenShareSession(pair.first, pair.second)
                session = activeSession
                screenShareSession = activeSession
                // The session and self track are set before producing, so stop requests during
                // creation can find them.
                selfController.self._screenShareTrack = activeSession.track
                val producerOptions = ProducerOptions(
                    activeSession.track,
                    activeSession.stream,
                    null,
                    listOf(CodecOptions("VP8", null)),
                    false,
                    null,
                    null,
                    mapOf("screenShare" to true),
                )
                // Launched rather than run inline because the callback is not suspending; it stops
                // the share on serialScope.
                val onDisconnect: () -> Unit = {
                    serialScope.launch { stopScreenShareOnDisconnect() }
                }
                RtkLogger.info("$logTag: creating screen producer")
                producerAttempted = true
                // Called while holding screenShareMutex; createProducer then takes the producer
                // map lock, which keeps the lock order.
                val producer = createProducer(ProducerType.SCREENSHARE_VIDEO, producerOptions, onDisconnect)
                if (producer != null) {
                    producerCreated = true
                    // Track-end watching starts only after the producer exists.
                    serialScope.launch { observeScreenShareTrackEnd(activeSession) }
                    RtkLogger.info("$logTag: Successfully created screen producer")
                } else {
                    RtkLogger.error("$logTag: Failed to create screen producer, cleaning up")
                    screenShareSession = null
                    selfController.self._screenShareTrack = null
                    try {
                        activeSession.track.stop()
                    } finally {
                        platformUtilsProvider.mediaUtils.releaseScreenShareStream(activeSession.stream)
                        streamReleaseHandled = true
                    }
                    selfController.emitEvent { it.onScreenShareStartFailed("producer creation failed") }
                }
            }
        } finally {
            // NonCancellable ensures the flags are reset and resources freed even when the start
            // is cancelled.
            withContext(NonCancellable) {
                val cleanupSession = screenShareMutex.withLock {
                    selfController.screenshareInitInProgress = false
                    screenShareStartState.finish()
                    // If no producer was created, the session is cleared only when it is still the
                    // active one, and the self track only when it is still this session's track.
                    session?.takeIf { !producerCreated }
                        ?.also { failedSession ->
                            if (screenShareSession === failedSession) {
                                screenShareSession = null
                                if (selfController.self._screenShareTrack === failedSession.track) {
                                    selfController.self._screenShareTrack = null
                                }
                            }
                        }
                }
                if (producerCreated) return@withContext
                // The producer under SCREENSHARE_VIDEO is removed and closed after a failed or
                // interrupted attempt.
                if (producerAttempted) {
                    _producers.withLock { it.remove(ProducerType.SCREENSHARE_VIDEO) }
                        ?.close("transport closed")
                }
                // Stops the track only if this attempt built a session; the acquired stream is
                // released whenever it has not been released already.
                if (!streamReleaseHandled) {
                    try {
                        cleanupSession?.track?.stop()
                    } finally {
                        acquiredStream?.second?.let(platformUtilsProvider.mediaUtils::releaseScreenShareStream)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Disconnected and Closed both become DISCONNECTED; every other state maps one to one.
         */
        internal fun SfuConnectionState.toTransportState(): TransportState = when (this) {
            SfuConnectionState.New -> TransportState.NEW
            SfuConnectionState.Connecting -> TransportState.CONNECTING
            SfuConnectionState.Connected -> TransportState.CONNECTED
            SfuConnectionState.Failed -> TransportState.FAILED
            SfuConnectionState.Disconnected, SfuConnectionState.Closed -> TransportState.DISCONNECTED
        }

        /**
         * Requires the platform to supply an audio samples provider for the track and a voice
         * activity detector; if either is null, !! throws to the caller.
         */
        private fun createAudioActivityReporter(
            producerId: String,
            audioTrack: MediaStreamTrack,
            sfuSocketHandler: SFUSocketHandler,
            platformUtils: IRtkPlatformUtils,
            scope: CoroutineScope,
        ): AudioActivityReporter = AudioActivityReporter(
            producerId,
            sfuSocketHandler,
            DefaultAudioEnergyCalculator(),
            platformUtils.getAudioSamplesProvider(audioTrack)!!,
            platformUtils.voiceActivityDetector!!,
            scope = scope,
        )
    }

    /**
     * Although it is a data class, sessions are compared with === throughout, so two sessions with
     * the same track and stream are still distinct.
     */
    internal data class ScreenShareSession(
        val track: VideoTrack,
        val stream: MediaStream,
    )

    /**
     * Mutes first, so producers are paused and self state and events are updated, then tears down
     * transports. destroyTransports already stops ping stats; stopping again here is harmless. The
     * disconnect event is sent last.
     */
    override suspend fun leaveCall() {
        RtkLogger.info("$logTag::leaveCall::")
        muteSelfAudio()
        muteSelfVideo()
        destroyTransports()
        callStatsClient.stopPingStats()
        callStatsClient.sendDisconnectEvent()
    }

    /**
     * Switches to the specified camera device.
     */
    override fun switchCamera(deviceId: String?) {
        // Ignored when the local track is missing or disabled.
        if (localVideoTrack?.enabled == true) {
            platformUtilsProvider.mediaUtils.switchCamera(deviceId)
        }
    }

    /**
     * Always false before joining. In webinar or livestream meetings, being on stage allows
     * publishing regardless of the media permission; otherwise the permission decides.
     */
    private fun canPublishAudio(): Boolean {
        if (!selfController._roomJoined) return false
        val meetingType = metaController.meetingType
        if ((meetingType == RtkMeetingType.WEBINAR || meetingType == RtkMeetingType.LIVESTREAM) && selfController.getSelfParticipant().stageStatus == StageStatus.ON_STAGE) {
            return true
        }
        return selfController.getSelfParticipant().permissions.media.canPublishAudio
    }

    /**
     * Same rules as canPublishAudio, applied to video.
     */
    private fun canPublishVideo(): Boolean {
        if (!selfController._roomJoined) return false
        val meetingType = metaController.meetingType
        if ((meetingType == RtkMeetingType.WEBINAR || meetingType == RtkMeetingType.LIVESTREAM) && selfController.getSelfParticipant().stageStatus == StageStatus.ON_STAGE) {
            return true
        }
        return selfController.getSelfParticipant().permissions.media.canPublishVideo
    }

    /**
     * Aligns the extension values in the answer SDP with the values the offer SDP
     * uses for the same extension URI in the same media section.
     *
     * @param offerSdp Offer SDP
     * @param answerSdp Answer SDP
     * @return answer SDP with ext values aligned to offer
     */
    private fun alignExtMapValuesWithOffer(offerSdp: String, answerSdp: String): String {
        // Each extension in the answer whose mid and URI also appear in the offer takes the
        // offer's id. Example: offer mid 0 maps URI X to 3 and the answer has X as 5 under mid 0,
        // so the answer gets 3. Media sections without a mid, mids absent from the offer and URIs
        // absent from the offer are left unchanged.
        val offerSdpSession = SdpSession(offerSdp)
        val answerSdpSession = SdpSession(answerSdp)

        // Offer ext values per media section, keyed by mid and then by ext uri
        val offerExtMapValues = mutableMapOf<SdpMid, MutableMap<String, Number?>>()
        for (media in offerSdpSession.media) {
            val mid = media.mid ?: continue
            val uriToValue = mutableMapOf<String, Number?>()
            for (ext in media.ext) {
                uriToValue[ext.uri] = ext.value
            }
            if (uriToValue.isNotEmpty()) {
                offerExtMapValues[mid] = uriToValue
            }
        }

        // Replace the answer's ext values with the offer's ones for matching uris
        for (media in answerSdpSession.media) {
            val mid = media.mid ?: continue
            val mapValue = offerExtMapValues[mid] ?: continue
            if (media.ext.isNotEmpty()) {
                media.ext = media.ext.map { ext ->
                    val uri = ext.uri
                    if (mapValue.containsKey(uri)) {
                        SdpExt(mapValue[uri]!!.toLong(), ext.direction, ext.encryptUri, uri, ext.config)
                    } else {
                        ext
                    }
                }.toMutableList()
            }
        }
        // The re-serialised answer keeps everything but the replaced extension ids.
        return answerSdpSession.write()
    }
}
