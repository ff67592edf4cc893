package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.utils.DeadlockDetectingMutex
import com.mireto.realtimekit.utils.SynchronizedMap
import com.shepeliev.webrtckmp.AudioTrack
import com.shepeliev.webrtckmp.RtpEncodingParameters
import com.shepeliev.webrtckmp.VideoTrack

class RtkSfuClient(
  private val platformUtilsProvider: IRtkPlatformUtilsProvider,
) : IRtkSfu,
  MediaConnectionStateProvider {

  internal val logTag = "RtkSfuClient"

  /**
   * A scale of 4.0 divides each dimension by 4, so 1280x720 is sent at 320x180, capped at 200 kbps
   * and 15 fps.
   */
  private val defaultRtpEncoding =
    RtpEncodingParameters(
      rid = "quarter",
      active = true,
      bitratePriority = 1.0,
      networkPriority = Priority.LOW,
      maxBitrateBps = 200_000,
      minBitrateBps = null,
      maxFramerate = 15,
      numTemporalLayers = 1,
      scaleResolutionDownBy = 4.0,
      ssrc = null,
    )

  /**
   * [producersInProgress] and [producersInProgressMutex] are to be used together to protect against concurrency.
   * [producersInProgress] is a list of ProducerIds that are in the progress of being created.
   * Always acquire [producersInProgressMutex] before accessing or modifying [producersInProgress].
   */
  internal val producersInProgressMutex = DeadlockDetectingMutex
    .createMutexForContextWithOwner(owner = logTag)
  internal val producersInProgress = mutableListOf<ProducerId>()

  private var localAudioTrack: AudioTrack =
    platformUtilsProvider.mediaUtils.createAudioTrack()
  private var localVideoTrack: VideoTrack =
    platformUtilsProvider.mediaUtils.createVideoTrack()

  private val _consumers = SynchronizedMap<ConsumerId, Consumer>()

  override suspend fun cleanupConsumers(peerId: String) {
    RtkLogger.info("$logTag::cleanupConsumers::$peerId")
    // Clear the in-progress producer ids only under their mutex, as the rule above requires.
    producersInProgressMutex.withLock {
      producersInProgress.clear()
    }
    // Collect the ids of all consumers belonging to the given peer, then force-close them
    val consumers = _consumers.withLock {
      // Copy the matching keys into a list while the map lock is held, so closeConsumers works on
      // a stable snapshot after the lock is released. An empty list is passed when the peer has no
      // consumers.
      filterValues { it.peerId == peerId }.keys.toList()
    }
    closeConsumers(consumers, true)
  }

  override suspend fun refreshTracks() {
    RtkLogger.info("$logTag::refreshTracks::")
    localAudioTrack = platformUtilsProvider.mediaUtils.createAudioTrack()
    localVideoTrack = platformUtilsProvider.mediaUtils.createVideoTrack()
  }

  override suspend fun destroyConsumers() {
    RtkLogger.info("$logTag::destroyConsumers::")
    // destroyAllConsumers runs while the map lock is held.
    _consumers.withLock {
      destroyAllConsumers()
    }
    RtkLogger.info("$logTag::destroyConsumers")
  }

  /**
   * All fields except rid, bitrate, framerate and scale are copied from defaultRtpEncoding. If no
   * scale is given, it comes from defaultRtpEncoding (4.0), so simulcastTier("h", 500_000, 30)
   * also divides resolution by 4.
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

}
