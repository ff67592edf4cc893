/*
 * Obtains and caches local camera, microphone and screen-share media through the WebRTC
 * multiplatform MediaDevices API, blocking the calling thread until each request finishes. Camera
 * and microphone streams are kept and reused while their first track is still live; the track
 * getters build on the stream getters, and stop/resume only toggle a track's enabled flag. Video
 * size and frame rate come from whatever quality and rate were last set, and are left out on iOS.
 * Screen-share streams are tracked through an atomic slot and a generation counter, so a dispose
 * during a pending request makes its result be released and dropped.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.observability.IRtkLogger
import com.mireto.realtimekit.observability.RtkLogger
import com.shepeliev.webrtckmp.AudioTrack
import com.shepeliev.webrtckmp.FacingMode
import com.shepeliev.webrtckmp.MediaDevices
import com.shepeliev.webrtckmp.MediaStream
import com.shepeliev.webrtckmp.MediaStreamTrackState
import com.shepeliev.webrtckmp.VideoTrack
import com.shepeliev.webrtckmp.readyState
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.runBlocking
import realtimekit.org.webrtc.EglBase
import realtimekit.org.webrtc.VideoProcessor

open class RtkCommonMediaUtils(
    eglBase: EglBase? = null,
    processor: VideoProcessor? = null,
) : IRtkCommonMediaUtils {
    private var videoMediaStream: MediaStream? = null
    private var audioMediaStream: MediaStream? = null
    private var videoTrack: VideoTrack? = null
    private var audioTrack: AudioTrack? = null
    private var platform = "android"
    /**
     * Incremented only by dispose; getScreenShareStream compares it before and after its blocking
     * request.
     */
    private val screenshareGeneration = atomic(0)
    /**
     * The screen-share stream handed out most recently; the compare-and-set in
     * releaseScreenShareStream lets only one caller clear it and release it.
     */
    private val activeScreenShareStream = atomic<MediaStream?>(null)

    init {
        Webrtc.init(eglBase, processor)
    }

    companion object {
        internal data class VideoDimensions(val width: Int, val height: Int)

        /**
         * The fallback calls itself with DEFAULT_QUALITY, which is "hd", so it ends after one
         * step. For example, "4k" logs a warning and yields 1280x720, while "vga" yields 640x480.
         */
        internal fun dimensionsForQuality(quality: String): VideoDimensions =
            when (quality) {
                "qvga" -> VideoDimensions(320, 240)
                "vga"  -> VideoDimensions(640, 480)
                "hd"   -> VideoDimensions(1280, 720)
                "fhd"  -> VideoDimensions(1920, 1080)
                "uhd"  -> VideoDimensions(3840, 2160)
                else   -> {
                    RtkLogger.warn("dimensionsForQuality: unknown quality '$quality', falling back to hd")
                    dimensionsForQuality(DEFAULT_QUALITY)
                }
            }

        const val DEFAULT_QUALITY = "hd"
    }

    /**
     * Only read when a new camera stream is requested, so a change has no effect on a stream that
     * is already live.
     */
    protected var videoQuality: String = DEFAULT_QUALITY
    protected var videoFrameRate: Int = 30

    override fun setVideoConstraints(quality: String, frameRate: Int) {
        videoQuality = quality
        videoFrameRate = frameRate
        RtkLogger.debug("LocalMediaHandler::video_constraints::quality=$videoQuality frameRate=$videoFrameRate")
    }

    /**
     * Null on iOS, so getVideoStream then sets no width or height constraint.
     */
    override val videoWidth: Int?
        get() = if (platform == "iOS") null else dimensionsForQuality(videoQuality).width

    override val videoHeight: Int?
        get() = if (platform == "iOS") null else dimensionsForQuality(videoQuality).height

    override val maxSupportedVideoWidth: Int get() = Int.MAX_VALUE

    /**
     * Sets the facing mode for the next camera request; switchCamera flips it so a re-created
     * stream keeps the camera the user last switched to.
     */
    private var cameraFacingUser = true
    override fun getVideoStream(): MediaStream? {
        val existingStream = videoMediaStream
        // first() throws if a cached stream has no video tracks; a cached stream whose track has
        // ended falls through to a new request.
        if (existingStream != null && existingStream.videoTracks.first().readyState is MediaStreamTrackState.Live) {
            RtkLogger.debug("RealtimeKitCommonMediaUtils::getVideoStream::getUserMedia::stream_exists")
            return existingStream
        }

        RtkLogger.debug("RealtimeKitCommonMediaUtils::getVideoStream::getUserMedia")
        runBlocking {
            // With no devices listed, no request is made and the previous videoMediaStream value,
            // possibly null, is returned. The same happens when getUserMedia throws.
            if (MediaDevices.enumerateDevices().isNotEmpty()) {
                try {
                    videoMediaStream =
                        MediaDevices.getUserMedia {
                            video {
                                facingMode(if (cameraFacingUser) FacingMode.User else FacingMode.Environment)
                                videoHeight?.let { height(it) }
                                videoWidth?.let { width(it) }
                                if (platform != "iOS") {
                                    frameRate(videoFrameRate)
                                }
                            }
                        }
                    RtkLogger.debug("RealtimeKitCommonMediaUtils::getVideoStream::getUserMedia::success")
                } catch (e: Exception) {
                    RtkLogger.error("RealtimeKitCommonMediaUtils::getVideoStream::getUserMedia::error", e)
                }
            }
        }
        return videoMediaStream
    }

    override fun getAudioStream(): MediaStream? {
        val existingStream = audioMediaStream
        // Same reuse rule as the camera stream: reuse only while the first audio track is live.
        if (existingStream != null && existingStream.audioTracks.first().readyState is MediaStreamTrackState.Live) {
            RtkLogger.debug("RealtimeKitCommonMediaUtils::getAudioStream::stream_exists")
            return existingStream
        }

        RtkLogger.debug("RealtimeKitCommonMediaUtils::getAudioStream::getUserMedia")
        runBlocking {
            try {
                audioMediaStream =
                    MediaDevices.getUserMedia {
                        audio(true)
                    }
                RtkLogger.debug("RealtimeKitCommonMediaUtils::getAudioStream::getUserMedia::success")
            } catch (e: Exception) {
                RtkLogger.error("RealtimeKitCommonMediaUtils::getAudioStream::getUserMedia::error", e)
            }
        }
        return audioMediaStream
    }

    override fun createAudioTrack(): AudioTrack? {
        RtkLogger.info("RealtimeKitCommonMediaUtils::createAudioTrack")
        // Picks the first audio track, which may be the cached stream's track rather than a new
        // one.
        audioTrack = getAudioStream()?.audioTracks?.first()
        return audioTrack
    }

    override fun createVideoTrack(): VideoTrack? {
        RtkLogger.info("RealtimeKitCommonMediaUtils::createVideoTrack")
        videoTrack = getVideoStream()?.videoTracks?.first()
        return videoTrack
    }

    override fun stopVideo() {
        // Only disables the track; the stream stays open, so resumeVideo can re-enable the same
        // track.
        videoTrack?.enabled = false
        RtkLogger.info("RealtimeKitCommonMediaUtils | video stopped")
    }

    override fun stopAudio() {
        audioTrack?.enabled = false
        RtkLogger.info("RealtimeKitCommonMediaUtils | audio stopped")
    }

    override fun releaseScreenShareStream(stream: MediaStream) {
        // Releases only if this stream is still the active one, so a second call or a call with
        // another stream does nothing.
        if (activeScreenShareStream.compareAndSet(stream, null)) {
            releaseScreenShareStreamInternal(stream)
        }
    }

    private fun releaseScreenShareStreamInternal(stream: MediaStream) {
        try {
            stream.release()
        } catch (e: Exception) {
            RtkLogger.warn("RealtimeKitCommonMediaUtils | screenshare stream release failed", e)
        }
    }

    override fun getScreenShareStream(): Pair<VideoTrack, MediaStream>? {
        RtkLogger.debug("RealtimeKitCommonMediaUtils::getScreenshareStream")
        try {
            // Read before the blocking request so a dispose that runs meanwhile can be detected
            // afterwards.
            val requestGeneration = screenshareGeneration.value
            val mediaStream =
                runBlocking {
                    MediaDevices.getDisplayMedia()
                }
            // Stored before the checks below, so the release calls in those branches find it
            // active and really release it.
            activeScreenShareStream.value = mediaStream
            val videoTrack = mediaStream.videoTracks.firstOrNull()
            if (videoTrack == null) {
                releaseScreenShareStream(mediaStream)
                return null
            }
            // A dispose() during the request bumps the generation; drop the stale stream.
            if (requestGeneration != screenshareGeneration.value) {
                releaseScreenShareStream(mediaStream)
                RtkLogger.warn("RealtimeKitCommonMediaUtils::getScreenshareStream::request_invalidated")
                return null
            }
            RtkLogger.info("RealtimeKitCommonMediaUtils::getScreenshareStream::gotScreenShareMediaStream")
            return Pair(videoTrack, mediaStream)
        } catch (e: Exception) {
            RtkLogger.error("RealtimeKitCommonMediaUtils::getScreenshareStream::getUserMedia::error", e)
            return null
        }
    }

    override fun resumeVideo() {
        videoTrack?.enabled = true
        RtkLogger.debug("RealtimeKitCommonMediaUtils | video resumed")
    }

    override fun switchCamera(deviceId: String?) {
        runBlocking {
            // Switching needs an enabled track; a null or disabled track only logs and leaves the
            // facing flag unchanged.
            if (videoTrack?.enabled != true) {
                RtkLogger.info(
                    "RealtimeKitCommonMediaUtils | switchCamera | video track is not enabled, not switching camera",
                )
            } else {
                RtkLogger.info("RealtimeKitCommonMediaUtils | switchCamera | switching camera")
                videoTrack?.switchCamera(deviceId)
                // Starting from User, one switch makes later camera requests ask for Environment,
                // and a second switch makes them ask for User again.
                cameraFacingUser = !cameraFacingUser
            }
        }
    }

    override fun dispose() {
        // The screen-share stream is not released here; it stays in the slot for its holder to
        // release.
        if (activeScreenShareStream.value != null) {
            RtkLogger.warn(
                "RealtimeKitCommonMediaUtils | active screen-share stream remains at disposal; expected SFU session owner to release it",
            )
        }
        // Any getScreenShareStream request still in flight will see a changed generation and
        // discard its stream.
        screenshareGeneration.incrementAndGet()
        try {
            stopVideo()
            stopAudio()
            videoMediaStream?.release()
            audioMediaStream?.release()
        } catch (e: Exception) {
            RtkLogger.warn("RealtimeKitCommonMediaUtils | dispose mediaStream release failed", e)
        } finally {
            // Cleared in finally so that even after a failed release the next getVideoStream or
            // getAudioStream makes a new request.
            videoMediaStream = null
            audioMediaStream = null
        }
        RtkLogger.info("RealtimeKitCommonMediaUtils | audio/video streams disposed")
    }

    override fun onCameraClosed() {
        // Forgets the track so the next getVideoTrack creates a new one.
        videoTrack = null
    }

    override fun getVideoTrack(): VideoTrack? {
        val track = videoTrack
        // A null or ended track goes through createVideoTrack, which reuses the cached stream when
        // its first track is still live and otherwise asks for a new camera stream.
        if (track == null || track.readyState is MediaStreamTrackState.Ended) return createVideoTrack()
        return track
    }

    override fun setPlatform(platform: String) {
        this.platform = platform
    }
}
