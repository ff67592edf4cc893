// Stand-in for webrtc-kmp (com.shepeliev.webrtckmp) MediaDevices: capture without hardware, tracks are handed out at once.
package com.shepeliev.webrtckmp

import android.content.Intent

enum class FacingMode { User, Environment }

enum class MediaDeviceKind { AudioInput, VideoInput }

class MediaDeviceInfo(val deviceId: String, val label: String, val kind: MediaDeviceKind)

class VideoTrackConstraintsBuilder internal constructor() {
    internal var facingMode: FacingMode = FacingMode.User
    internal var width: Int? = null
    internal var height: Int? = null
    internal var frameRate: Int? = null

    fun facingMode(facingMode: FacingMode) {
        this.facingMode = facingMode
    }

    fun width(width: Int) {
        this.width = width
    }

    fun height(height: Int) {
        this.height = height
    }

    fun frameRate(frameRate: Int) {
        this.frameRate = frameRate
    }
}

class MediaStreamConstraintsBuilder internal constructor() {
    internal var audio = false
    internal var video: VideoTrackConstraintsBuilder? = null

    fun audio(enabled: Boolean = true) {
        audio = enabled
    }

    fun video(build: VideoTrackConstraintsBuilder.() -> Unit) {
        video = VideoTrackConstraintsBuilder().apply(build)
    }
}

object MediaDevices {
    private const val BACK_CAMERA = "0"
    private const val FRONT_CAMERA = "1"

    private val devices = listOf(
        MediaDeviceInfo(BACK_CAMERA, "Back camera", MediaDeviceKind.VideoInput),
        MediaDeviceInfo(FRONT_CAMERA, "Front camera", MediaDeviceKind.VideoInput),
        MediaDeviceInfo("microphone", "Microphone", MediaDeviceKind.AudioInput),
    )

    /**
     * Gives a fixed list of two cameras and a microphone, not the devices the phone has, as the
     * library does.
     */
    suspend fun enumerateDevices(): List<MediaDeviceInfo> = devices

    suspend fun getUserMedia(streamConstraints: MediaStreamConstraintsBuilder.() -> Unit): MediaStream {
        val constraints = MediaStreamConstraintsBuilder().apply(streamConstraints)
        val video = constraints.video
        require(constraints.audio || video != null) { "At least one of audio or video must be requested" }
        val stream = MediaStream()
        if (constraints.audio) stream.addTrack(AudioTrack())
        // Only the facing mode is read from the video constraints; width, height and frame rate
        // are kept but start no capture, while the library uses them to open the camera.
        if (video != null) {
            stream.addTrack(
                VideoTrack().apply {
                    deviceId = if (video.facingMode == FacingMode.User) FRONT_CAMERA else BACK_CAMERA
                },
            )
        }
        return stream
    }

    /** The screen is captured as one video track. */
    suspend fun getDisplayMedia(): MediaStream = MediaStream().apply { addTrack(VideoTrack()) }

    internal fun otherCamera(deviceId: String?): String = if (deviceId == FRONT_CAMERA) BACK_CAMERA else FRONT_CAMERA
}

/** Holds the media projection result that screen capture needs. */
object MediaProjectionIntentHolder {
    var intent: Intent? = null
}
