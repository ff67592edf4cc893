/*
 * Contract for creating, fetching, constraining and releasing local audio, camera and screen-share
 * tracks and streams.
 */
package com.mireto.realtimekit.media

import com.shepeliev.webrtckmp.AudioTrack
import com.shepeliev.webrtckmp.MediaStream
import com.shepeliev.webrtckmp.VideoTrack

interface IRtkCommonMediaUtils {

    /**
     * Null when no screen could be captured.
     */
    fun getScreenShareStream(): Pair<VideoTrack, MediaStream>?
    val videoWidth: Int?
    val videoHeight: Int?
    val maxSupportedVideoWidth: Int

    /**
     * Track creators and stream getters have nullable results, so callers must handle a missing
     * track or stream.
     */
    fun createAudioTrack(): AudioTrack?
    fun createVideoTrack(): VideoTrack?
    fun dispose()
    fun getAudioStream(): MediaStream?
    fun getVideoStream(): MediaStream?
    fun getVideoTrack(): VideoTrack?
    fun onCameraClosed()
    fun releaseScreenShareStream(stream: MediaStream)
    fun resumeVideo()
    fun setPlatform(platform: String)
    fun setVideoConstraints(quality: String, frameRate: Int)
    fun stopAudio()
    fun stopVideo()
    /**
     * deviceId defaults to null, so a caller may switch without naming a camera.
     */
    fun switchCamera(deviceId: String? = null)
}
