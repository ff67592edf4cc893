/*
 * Linear layout that shows one WebRTC video track through an inflated SurfaceViewRenderer.
 * activate sets the scaling and initializes the renderer once with the shared root EGL context.
 * setTrack records the track, but the renderer is added as a sink only while the view is attached
 * to a window; the window attach and detach callbacks add and remove it. Two flags keep init and
 * sink registration from repeating. release detaches and frees the renderer, after which every
 * call on the view does nothing.
 */
package com.mireto.realtimekit.platform

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.mireto.realtimekit.R
import com.mireto.realtimekit.media.VideoScaleType
import com.mireto.realtimekit.observability.RtkLogger
import com.shepeliev.webrtckmp.VideoTrack
import com.shepeliev.webrtckmp.WebRtc
import realtimekit.org.webrtc.RendererCommon
import realtimekit.org.webrtc.SurfaceViewRenderer

/**
 * Custom view to display video.
 * @param context for this view to be in
 * @param attrs resource attributes for this view
 */
class VideoView : LinearLayout {
    /**
     * Null after release; every use goes through a safe call, so a released view ignores later
     * calls.
     */
    private var videoRenderer: SurfaceViewRenderer? = null
    private var currentTrack: VideoTrack? = null
    /**
     * Ensures the renderer's init runs at most once per view.
     */
    private var rendererInitialized = false
    /**
     * True only while the renderer is registered as a sink of currentTrack, so addSink and
     * removeSink stay paired.
     */
    private var rendererAttached = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // Inflating into this view makes the renderer a child, so findViewById can locate it.
        inflate(context, R.layout.view_video, this)
        videoRenderer = findViewById(R.id.video_renderer)
    }

    internal fun activate(
        videoScaleType: VideoScaleType
    ) {
        // A second activate returns here, so the scale type from the first successful call stays
        // in effect.
        if (rendererInitialized) {
            return
        }

        videoRenderer?.setScalingType(videoScaleType.toWebRtcScalingType())

        try {
            // If init throws, the flag stays false and a later activate retries.
            videoRenderer?.init(WebRtc.rootEglBase.eglBaseContext, null)
            rendererInitialized = true
        } catch (e: Exception) {
            RtkLogger.error("VideoView::activate::error", e)
        }
    }

    internal fun setTrack(track: VideoTrack?) {
        // Detaching first matters because detachRenderer removes the sink from currentTrack;
        // replacing the track beforehand would leave the old track feeding the renderer.
        if (currentTrack != track || !rendererAttached) {
            detachRenderer()
            currentTrack = track
            // A null track hides the renderer so no stale frame stays on screen.
            videoRenderer?.visibility = if (track != null) View.VISIBLE else View.GONE
            // While off-window, attaching is deferred to onAttachedToWindow.
            if (isAttachedToWindow && track != null) {
                attachRendererIfNeeded()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachRendererIfNeeded()
    }

    override fun onDetachedFromWindow() {
        // The sink is removed before the view leaves the window, so the track stops pushing frames
        // to the renderer.
        detachRenderer()
        super.onDetachedFromWindow()
    }

    private fun attachRendererIfNeeded() {
        if (rendererAttached) {
            return
        }
        // With no track or renderer the flag stays false, so a later attach or setTrack retries.
        val track = currentTrack ?: return
        val renderer = videoRenderer ?: return
        try {
            track.addSink(renderer)
            renderer.visibility = View.VISIBLE
            rendererAttached = true
        } catch (e: Exception) {
            RtkLogger.error("VideoView::attachRenderer::error", e)
        }
    }

    private fun detachRenderer() {
        if (!rendererAttached) {
            return
        }
        // If removeSink throws, the flag stays true and the track is still treated as feeding the
        // renderer.
        val track = currentTrack ?: return
        val renderer = videoRenderer ?: return
        try {
            track.removeSink(renderer)
            rendererAttached = false
        } catch (e: Exception) {
            RtkLogger.error("VideoView::detachRenderer::error", e)
        }
    }

    /**
     * Releases the SurfaceViewRenderer and its EGL context.
     * Call this when the view is permanently disposed.
     */
    fun release() {
        // Must run before currentTrack is cleared, because detaching needs the track.
        detachRenderer()
        currentTrack = null
        val renderer = videoRenderer
        // Cleared before release, so later setTrack, activate and setZOrderMediaOverlay calls
        // become no-ops.
        videoRenderer = null
        if (renderer != null) {
            removeView(renderer)
            renderer.release()
        }
        // After release, activate gets past this flag but finds no renderer, so the view stays
        // blank.
        rendererInitialized = false
    }

    fun setZOrderMediaOverlay(isMediaOverlay: Boolean) {
        videoRenderer?.setZOrderMediaOverlay(isMediaOverlay)
    }

    /**
     * Kept so existing call sites compile; the inline empty body turns calls into no-ops.
     */
    @Suppress("NOTHING_TO_INLINE")
    @Deprecated(message = "Rendering is now automatic. Use setTrack() instead.", replaceWith = ReplaceWith("setTrack(participant.videoTrack)"))
    inline fun renderVideo() {
        // Deprecated shim for source compatibility.
    }

    @Suppress("NOTHING_TO_INLINE")
    @Deprecated(message = "Rendering cleanup is now automatic.", replaceWith = ReplaceWith(""))
    inline fun stopVideoRender() {
        // Deprecated shim for source compatibility.
    }

    private companion object {
        /**
         * Maps each SDK scale value to the matching WebRTC scaling type; the exhaustive when fails
         * to compile if a new value is added.
         */
        private fun VideoScaleType.toWebRtcScalingType() =
            when (this) {
                VideoScaleType.SCALE_ASPECT_FIT -> RendererCommon.ScalingType.SCALE_ASPECT_FIT
                VideoScaleType.SCALE_ASPECT_FILL -> RendererCommon.ScalingType.SCALE_ASPECT_FILL
            }
    }
}
