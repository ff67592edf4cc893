package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.internal.callstats.models.AuthPayload
import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.device.MediaDevice
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.media.IPermissionController
import com.mireto.realtimekit.media.PermissionType
import com.mireto.realtimekit.media.sfu.audio.activity.AudioActivityReporter
import com.mireto.realtimekit.meta.IMetaController
import com.mireto.realtimekit.meta.MediaConnectionState
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.meta.MeetingConfig
import com.mireto.realtimekit.meta.TransportType
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.network.info.VideoPermissions
import com.mireto.realtimekit.network.models.IceServerData
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import com.mireto.realtimekit.utils.DeadlockDetectingMutex
import com.mireto.realtimekit.utils.SynchronizedMap
import com.shepeliev.webrtckmp.AudioTrack
import com.shepeliev.webrtckmp.RtpEncodingParameters
import com.shepeliev.webrtckmp.SessionDescriptionType
import com.shepeliev.webrtckmp.VideoTrack
import com.shepeliev.webrtckmp.defaultRtpEncoding
import kotlin.time.Duration.Companion.seconds
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableSharedFlow

class RtkSfuClient(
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
  internal val logTag = "RealtimeKitSfuClient"

  /**
   * Single-threaded context, so coroutines on this scope run one at a time and in the order they
   * were launched. It is handed to MediaDevice in init.
   */
  private val serialScope = CoroutineScope(newSingleThreadContext("RtkSfuClient"))
  private val defScope = CoroutineScope(Dispatchers.Default)

  private var _device: MediaDevice? = null

  private val defaultRtpEncoding: RtpEncodingParameters = defaultRtpEncoding()
  internal var _recvTransport: Transport? = null
  private var _sendTransport: Transport? = null

  private var localAudioTrack: AudioTrack? = null
  private var localVideoTrack: VideoTrack? = null

  override val sfuSocketHandler: SFUSocketHandler
    get() = socketHandler

  internal val producersInProgress: MutableList<ProducerId> = mutableListOf()
  internal val producersInProgressMutex = DeadlockDetectingMutex()

  private val _producers: SynchronizedMap<ProducerType, Producer> = SynchronizedMap()
  /**
   * Returns a copy taken under the map's lock. Callers can iterate it while producers change, but
   * the calling thread blocks until the lock is free.
   */
  override val producers: Map<ProducerType, Producer>
    get() = runBlocking { _producers.withLock { it.toMap() } }

  private val _consumers: SynchronizedMap<ConsumerId, Consumer> = SynchronizedMap()
  /**
   * Same snapshot behaviour as producers: a copy taken under the lock, with the caller blocked
   * until the lock is free.
   */
  override val consumers: Map<ConsumerId, Consumer>
    get() = runBlocking { _consumers.withLock { it.toMap() } }

  private val preFetchedIceConsumed: AtomicBoolean = atomic(false)

  override val observerFlow = MutableSharedFlow<SfuEmitData>()

  private var _mediaConnectionState: MediaConnectionState =
    MediaConnectionState.createDefault()
  override val mediaConnectionState: MediaConnectionState
    get() = _mediaConnectionState

  override var onTransportConnectionStateChanged:
    ((TransportType, MediaConnectionState.TransportConnectionState) -> Unit)? =
    null

  /**
   * Kept in an atomic reference so a value set on one thread is seen by readers on other threads
   * without taking a lock.
   */
  private val _audioActivityReporter: AtomicRef<AudioActivityReporter?> = atomic(null)

  internal var audioActivityReporter: AudioActivityReporter?
    get() = _audioActivityReporter.value
    set(value) {
      _audioActivityReporter.value = value
    }

  private val producerCloseMutex = DeadlockDetectingMutex()
  private val screenShareMutex = DeadlockDetectingMutex()
  private var screenShareSession: ScreenShareSession? = null
  private val screenShareStartState = ScreenShareStartState()

  override fun init() {
    platformUtilsProvider.mediaUtils.setPlatform(platformUtilsProvider.platformUtils.osName)
    // Runs after the platform is set, so the device is created once the media utils know the OS.
    _device = MediaDevice(serialScope, RtkLogger)

    // CallStats is authenticated with the peer id before any tracks are created.
    startCallStats()

    val meetingConfig: MeetingConfig = metaController.getMeetingConfig()

    // A video track is created only when all four conditions hold: camera permission, permission
    // to publish video, video enabled in the meeting config, and a meeting type other than an
    // audio room.
    if (
      permissionController.isPermissionGranted(com.mireto.realtimekit.media.PermissionType.CAMERA) &&
      selfController.canPublishVideo() &&
      meetingConfig.enableVideo &&
      metaController.meetingType != RtkMeetingType.AUDIO_ROOM
    ) {
      RtkLogger.info("$logTag: init: creating video track")
      val videoConfig: VideoPermissions = selfController.self.permissions.media.video
      // Constraints are set before the track is read, so it picks up the permitted quality and
      // frame rate.
      platformUtilsProvider.mediaUtils.setVideoConstraints(
        videoConfig.quality,
        videoConfig.frameRate,
      )
      localVideoTrack = platformUtilsProvider.mediaUtils.videoTrack
      selfController.self._videoTrack = localVideoTrack
      selfController.self._videoEnabled = true
    } else {
      RtkLogger.info("$logTag: init with no camera")
    }

    // Unlike video, audio has no meeting-type check, so audio rooms still get a microphone track.
    if (
      permissionController.isPermissionGranted(
        com.mireto.realtimekit.media.PermissionType.MICROPHONE,
      ) &&
      selfController.canPublishAudio() &&
      meetingConfig.enableAudio
    ) {
      RtkLogger.info("$logTag: init: creating audio track")
      localAudioTrack = platformUtilsProvider.mediaUtils.createAudioTrack()
      selfController.self._audioEnabled = true
    } else {
      RtkLogger.info("$logTag: init with no microphone")
    }
  }

  private fun startCallStats() {
    // authenticate with CallStats
    val payload = AuthPayload(peerId = metaController.getPeerId())
    callStatsClient.authenticate(payload)
    // start ping stats
    callStatsClient.startPingStats(7.seconds)
  }

  private fun stringToSessionDescriptionType(str: String): SessionDescriptionType? {
    // Matching ignores case, so "OFFER" and "offer" both give Offer. Any other string gives null
    // rather than an exception.
    return when (str.lowercase()) {
      "answer" -> SessionDescriptionType.Answer
      "pranswer" -> SessionDescriptionType.Pranswer
      "rollback" -> SessionDescriptionType.Rollback
      "offer" -> SessionDescriptionType.Offer
      else -> null
    }
  }

  override fun canReuseTransports(): Boolean {
    // A transport that has not been created counts as not reusable, the same as a disconnected
    // one.
    return canReuseMediaTransports(
      canReuseSend = _sendTransport?.isCurrentlyConnected() ?: false,
      canReuseRecv = _recvTransport?.isCurrentlyConnected() ?: false,
      mediaConnectionState = mediaConnectionState,
    )
  }

  override suspend fun canReuseConsumers(rejoinedProducers: List<ProducerState>): Boolean =
    _consumers.withLock {
      canReuseConsumersBlock(rejoinedProducers = rejoinedProducers, consumers = it.values.toList())
    }

}
