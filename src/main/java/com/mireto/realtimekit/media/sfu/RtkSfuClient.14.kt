package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.callstats.CallStats
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.utils.DeadlockDetectingMutex
import com.mireto.realtimekit.utils.SynchronizedMap
import com.shepeliev.webrtckmp.VideoTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RtkSfuClient(
  extensions: Extensions,
  config: RtkSfuClientConfig,
) :
  IRtkSfu,
  MediaConnectionStateProvider {

  val callStatsClient: CallStats = extensions.callStatsClient
  private val platformUtilsProvider: IRtkPlatformUtilsProvider = extensions.platformUtilsProvider
  val selfController: SelfController = extensions.selfController
  val participantController: ParticipantController = extensions.participantController

  val logTag = "RtkSfuClient"

  private val sourceSerialScope: CoroutineScope =
    platformUtilsProvider.coroutineUtils.buildSerialDispatcherCoroutineScope()

  private var localVideoTrack: VideoTrack? = config.videoTrack

  private var screenShareSession: ScreenShareSession? = null

  private val _producers = SynchronizedMap<ProducerType, Producer>()

  private val screenShareMutex = DeadlockDetectingMutex()

  private val screenShareStartState = ScreenShareStartState()

  override suspend fun muteSelfVideo(): Boolean {
    RtkLogger.info("$logTag::muteSelfVideo::")
    return try {
      // Only an explicit false takes this branch. The track is disabled locally without touching
      // any producer.
      if (selfController.get_roomJoined() == false) {
        RtkLogger.info("$logTag: Room not joined, not pausing cam producer")
        localVideoTrack?.setEnabled(false)
      } else {
        pauseCam()
        callStatsClient.sendVideoToggleEvent(enabled = false)
      }
      selfController.self.set_videoEnabled(false)
      selfController.emitEvent { it.onVideoUpdate(false) }
      participantController.onVideoUpdate(selfController.self)
      true
    } catch (e: Exception) {
      RtkLogger.error("$logTag: Error on muting self video", e)
      false
    }
  }

  override suspend fun unmuteSelfVideo(): Boolean {
    RtkLogger.info("$logTag: unmuteSelfVideo")
    return try {
      // Created once and reused by later mute and unmute calls.
      if (localVideoTrack == null) {
        localVideoTrack = platformUtilsProvider.mediaUtils.createVideoTrack()
      }

      // Skip creating camera producer if not allowed to produce video
      if (canPublishVideo() == false) {
        RtkLogger.info("$logTag: Not allowed to publish, skipping cam producer create/resume")
      } else {
        if (_producers.withLock { containsKey(ProducerType.Camera) } == false) {
          // Launched without awaiting, so true is returned before the producer exists. Errors
          // inside shareCam are not caught by this try.
          sourceSerialScope.launch { shareCam(localVideoTrack) }
        } else {
          resumeCam()
        }

        callStatsClient.sendVideoToggleEvent(enabled = true)
      }
      // Self is marked video-enabled even when publishing is not allowed.
      selfController.self.set_videoEnabled(true)
      selfController.self.set_videoTrack(localVideoTrack)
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

  suspend fun stopScreenShareSession(
    reason: String?,
    expectedSession: ScreenShareSession? = null,
  ): Boolean {
    screenShareMutex.withLock {
      // A newer session has replaced the one the caller meant to stop
      if (expectedSession != null && screenShareSession !== expectedSession) {
        return false
      }
      // Invalidated before the null check, so this runs even when no session is active.
      screenShareStartState.invalidate()

      val activeSession = screenShareSession ?: return false
      // Cleared before the track is stopped, so an exception below still leaves no session, and
      // later calls naming this session return false.
      screenShareSession = null
      val producer = _producers.withLock { get(ProducerType.Screenshare) }
      try {
        activeSession.track.stop()
        producer?.close(reason ?: "")
      } finally {
        platformUtilsProvider.mediaUtils.releaseScreenShareStream(activeSession.stream)
        // Reports the stop only if self still holds this session's track.
        if (selfController.self.get_screenShareTrack() === activeSession.track) {
          selfController.onScreenShareStopped()
        }
      }
      return true
    }
  }
}
