package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.CodecOptions
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerOptions
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.media.RtkCommonMediaUtils
import com.mireto.realtimekit.meta.IMetaController
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.utils.RtkUtils
import com.mireto.realtimekit.utils.SynchronizedMap
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.RtpEncodingParameters
import com.shepeliev.webrtckmp.VideoTrack
import kotlinx.coroutines.runBlocking

internal class RtkSfuClient(
    private val platformUtilsProvider: IRtkPlatformUtilsProvider,
    private val metaController: IMetaController,
    internal val selfController: SelfController,
) : IRtkSfu, MediaConnectionStateProvider {
    internal val logTag = "RtkSfuClient"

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

    private val _producers = SynchronizedMap<ProducerType, Producer>()

    override suspend fun shareCam(videoTrack: MediaStreamTrack?) {
        RtkLogger.info("$logTag::shareCam::")
        if (videoTrack == null) return

        // Nothing to do when the meeting type does not allow producing video
        if (!RtkUtils.getSupportsVideoProduction(metaController.getMeetingType())) return

        // If a CAM producer already exists, swap its track and resume the camera.
        // A closed producer can't take a new track, so it is removed and a new one is created.
        val existingProducerAction = _producers.withLock {
            val existing = get(ProducerType.CAM)
            when {
                existing == null -> ExistingProducerAction.None
                // A producer marked closed, or in the CLOSED or FINALIZED state, counts as
                // unusable. Any other state reuses the producer.
                existing.closed
                    || existing.state == ProducerState.CLOSED
                    || existing.state == ProducerState.FINALIZED -> ExistingProducerAction.Remove
                else -> ExistingProducerAction.ReplaceTrack(existing)
            }
        }
        when (existingProducerAction) {
            is ExistingProducerAction.ReplaceTrack -> {
                // Only the track is swapped and the camera resumed. Encodings are not rebuilt on
                // this path, so a changed quality or simulcast permission takes effect only when a
                // new producer is created.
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
        val selfVideo = selfController.getSelf().getPermissions().getMedia().getVideo()
        val doSimulcast = selfVideo.getSimulcast()
        val videoFrameRate = selfVideo.getFrameRate()
        val preset = RtkCommonMediaUtils.dimensionsForQuality(selfVideo.getQuality())

        // Clamp the width to the platform's maximum supported camera width.
        val desiredWidth = preset.width
        val maxSupported = platformUtilsProvider.getMediaUtils().getMaxSupportedVideoWidth()
        // Example: a preset width of 1920 on a camera capped at 1280 gives width 1280. The bitrate
        // and layer choices below then use 1280.
        val width = if (maxSupported < desiredWidth) {
            RtkLogger.warn(
                "$logTag::shareCam: preset requests width=$desiredWidth but camera max=$maxSupported; clamping to $maxSupported"
            )
            maxSupported
        } else {
            desiredWidth
        }

        // The bitrate tier follows the clamped width. Example: 640 gives 500_000 bps and 1280
        // gives 1_500_000 bps.
        val maxBitrate = when {
            width <= 320  -> 250_000
            width <= 640  -> 500_000
            width <= 1280 -> 1_500_000
            width <= 1920 -> 3_000_000
            else          -> 12_000_000
        }

        val encodings: List<RtpEncodingParameters> = if (doSimulcast) {
            val simulcastFps = simulcastLayerFps(videoFrameRate)
            // Layer scales are divisors of the sent width. Example: at 1280, "h" is about 853 wide
            // and "q" about 427. At 2560, "h" is 1920, "q" is 1280 and "l" is 640.
            when {
                // At 320 or less only one layer is sent. It uses rid "q" at the full frame rate.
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
            // Without simulcast there is one full-resolution encoding. It copies the default
            // template except for the width-based bitrate.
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

        val producerOptions = ProducerOptions(
            videoTrack,
            platformUtilsProvider.getMediaUtils().videoStream ?: run {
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

        // The disconnect callback is not a suspend function, so runBlocking blocks the calling
        // thread until shareCamOnDisconnect finishes.
        createProducer(ProducerType.CAM, producerOptions) { runBlocking { shareCamOnDisconnect() } }

        // The CAM producer already exists at this point. A track that is not a VideoTrack leaves
        // self video state unchanged.
        val nativeVideoTrack = videoTrack as? VideoTrack ?: run {
            RtkLogger.error("$logTag::shareCam: videoTrack is not a VideoTrack, cannot update self-state")
            return
        }
        // The state is set before the event is emitted, so listeners read the new values.
        selfController.getSelf()._videoEnabled = true
        selfController.getSelf()._videoTrack = nativeVideoTrack
        selfController.emitEvent { it.onVideoUpdate(true) }
    }

    override suspend fun shareScreen(videoTrack: MediaStreamTrack?, audioTrack: MediaStreamTrack?) {
        RtkLogger.info("$logTag: shareScreen")

        if (videoTrack == null) return

        val producerOptions = ProducerOptions(
            videoTrack,
            platformUtilsProvider.getMediaUtils().videoStream ?: run {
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

        // The video producer is created before audio is considered. A missing audio stream later
        // still leaves video sharing active.
        createProducer(ProducerType.SCREENSHARE_VIDEO, producerOptions) { runBlocking { shareScreenVideoOnDisconnect() } }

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
                platformUtilsProvider.getMediaUtils().audioStream ?: run {
                    RtkLogger.error("$logTag::shareScreen: audio stream unavailable, skipping SCREENSHARE_AUDIO producer")
                    // Because let is inline, this returns from shareScreen. Only the audio
                    // producer is skipped.
                    return
                },
                listOf(screenshareAudioEncoding),
                listOf(CodecOptions("opus", null)),
                false,
                null,
                null,
                mapOf("screenShare" to true),
            )

            // The screen share audio producer gets an empty disconnect callback, so nothing is
            // re-shared for it.
            createProducer(ProducerType.SCREENSHARE_AUDIO, producerOptionsAudio) { }
        }
    }

}
