package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.internal.media.CodecOptions
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerOptions
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.meta.IMetaController
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.utils.RtkUtils
import com.mireto.realtimekit.utils.SynchronizedMap
import com.shepeliev.webrtckmp.AudioTrack
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.VideoTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class RtkSfuClient(
    /**
     * Handles misc utils functions
     */
    private val platformUtilsProvider: IRtkPlatformUtilsProvider,

    /**
     * Responsible for sending call stats
     */
    private val callStatsClient: CallStats,

    /**
     * Provides meeting metadata such as the meeting type
     */
    private val metaController: IMetaController,

    /**
     * Controller to handle self state and events emission
     */
    private val selfController: SelfController,

    /**
     * Controller to handle state of participants
     */
    private val participantController: ParticipantController,

    /**
     * Logging identifier for internal logging
     */
    private val logTag: String,
) : IRtkSfu,
    MediaConnectionStateProvider {

  private var localAudioTrack: AudioTrack? = null

  private var localVideoTrack: VideoTrack? = null

  /**
   * Internal scoping function for SFU SDK calls for launching co-routines
   */
  private val serialScope = CoroutineScope(Dispatchers.Default)

  private val _producers = SynchronizedMap<ProducerType, Producer>()

  override suspend fun shareMic(audioTrack: MediaStreamTrack?) {
    RtkLogger.info("$logTag: shareMic")
    // A null track is ignored without logging an error.
    if (audioTrack == null) return

    val platformUtils = platformUtilsProvider.getPlatformUtils()

    if (!with(RtkUtils) { metaController.meetingType.supportsAudioProduction }) {
      return
    }

    // The decision is taken under the map lock, but the replace or remove below runs after the
    // lock is released.
    val existingMicProducer = _producers.withLock { existingMicProducerAction() }
    when (existingMicProducer) {
      is ExistingProducerAction.ReplaceTrack -> {
        // Reuse the existing mic producer with the new track
        RtkLogger.info("$logTag: Mic producer already exists")
        existingMicProducer.producer.replaceTrack(audioTrack)
        // The previous reporter is stopped before being replaced so two reporters never run for
        // the same mic.
        audioActivityReporter?.stop()
        audioActivityReporter =
            createAudioActivityReporter(
                micProducerId = existingMicProducer.producer.id,
                audioTrack = audioTrack,
                pcSfuSocketHandler = sfuSocketHandler,
                platformUtils = platformUtils,
                serialScope = serialScope,
            )
        // The reused producer may still be paused by muteSelfAudio, so it is resumed after the
        // track swap.
        resumeMic()
        return
      }
      ExistingProducerAction.Remove -> {
        // The old MIC producer is removed without stopping its tracks, so the caller's track stays
        // usable for the new producer.
        removeProducer(type = ProducerType.MIC, stopTracks = false)
      }
      ExistingProducerAction.None -> {
        // No-op
      }
    }

    // At this point any MIC producer from the Remove branch is already gone, so returning here
    // leaves no mic producer.
    val audioStream = platformUtilsProvider.getMediaUtils().getAudioStream()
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
    // The callback is not suspending, so runBlocking holds the calling thread until
    // shareMicOnDisconnect completes.
    val onPcDisconnected: () -> Unit = { runBlocking { shareMicOnDisconnect(this@RtkSfuClient) } }
    RtkLogger.info("$logTag: creating mic producer")
    val producer = this.createProducer(ProducerType.MIC, options, onPcDisconnected)
    if (producer != null) {
      audioActivityReporter?.stop()
      audioActivityReporter =
          createAudioActivityReporter(
              micProducerId = producer.id,
              audioTrack = audioTrack,
              pcSfuSocketHandler = sfuSocketHandler,
              platformUtils = platformUtils,
              serialScope = serialScope,
          )
      audioActivityReporter?.start()
    }
    RtkLogger.info("$logTag: Successfully created mic producer")
  }

  override fun getSelfTrack(): Pair<AudioTrack?, VideoTrack?> {
    return Pair(localAudioTrack, localVideoTrack)
  }

  override suspend fun muteSelfAudio(): Boolean {
    RtkLogger.info("$logTag::muteSelfAudio::")
    return try {
      // Before the room is joined, only local state and events change; no producer is paused and
      // no stats event is sent.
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

  override suspend fun unmuteSelfAudio(): Boolean {
    RtkLogger.info("$logTag: unmuteSelfAudio")
    return try {
      if (localAudioTrack == null) {
        localAudioTrack = platformUtilsProvider.getMediaUtils().createAudioTrack()
      }
      // If createAudioTrack returns null, the !! throws, which the catch turns into a false
      // result.
      localAudioTrack!!.setEnabled(true)
      // The local track stays enabled even when publishing is not allowed; only producer work and
      // the stats event are skipped.
      if (!canPublishAudio()) {
        RtkLogger.info(
            "$logTag: Not allowed to publish, skipping mic producer create/resume"
        )
      } else {
        val hasMicProducer = _producers.withLock { hasMicProducer() }
        if (!hasMicProducer) {
          // Launched without awaiting, so this returns true before the producer exists, and errors
          // inside shareMic are not caught here.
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
}
