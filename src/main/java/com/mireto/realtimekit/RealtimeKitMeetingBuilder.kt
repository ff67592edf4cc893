/*
 * Collects video settings in a process-wide singleton and turns them into a RealtimeKitClient.
 * Build wraps the activity and settings in an Android platform provider and hands it to the
 * client.
 */
package com.mireto.realtimekit

import android.app.Activity
import com.mireto.realtimekit.media.VideoScaleType
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.platform.RtkAndroidPlatformProvider
import realtimekit.org.webrtc.EglBase
import realtimekit.org.webrtc.VideoProcessor

/**
 * Because this is an object, settings persist across build calls until they are overwritten.
 */
object RealtimeKitMeetingBuilder {
    private var videoScaleType: VideoScaleType = VideoScaleType.SCALE_ASPECT_FIT
    private var eglBase: EglBase? = null
    private var videoProcessor: VideoProcessor? = null

    fun setVideoScaleType(videoScaleType: VideoScaleType) = apply { this.videoScaleType = videoScaleType }

    /**
     * If eglBase is left null, build creates one later. The processor is always replaced by the
     * argument given here.
     */
    fun setVideoProcessor(
        eglBase: EglBase? = null,
        processor: VideoProcessor,
    ) = apply {
        this.eglBase = eglBase
        this.videoProcessor = processor
    }

    fun build(activity: Activity): RealtimeKitClient {
        val scaleType = videoScaleType
        // A created EglBase is not stored back, so each build without a preset context gets a new
        // one.
        val eglBase = eglBase ?: EglBase.create()
        val videoProcessor = videoProcessor
        val platformUtils: IRtkPlatformUtilsProvider =
            RtkAndroidPlatformProvider(activity, scaleType, eglBase, videoProcessor)
        return RealtimeKitClient(platformUtils)
    }
}
