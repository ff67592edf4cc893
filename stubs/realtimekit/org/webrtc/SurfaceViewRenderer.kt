// Stand-in for libwebrtc (realtimekit.org.webrtc) SurfaceViewRenderer: a plain View that takes frames and draws nothing.
package realtimekit.org.webrtc

import android.content.Context
import android.util.AttributeSet
import android.view.View

class RendererCommon private constructor() {
    enum class ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL }

    interface RendererEvents
}

class SurfaceViewRenderer : View, VideoSink {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT
    private var mediaOverlay = false
    private var initialized = false

    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {
        initialized = true
    }

    fun setScalingType(scalingType: RendererCommon.ScalingType) {
        this.scalingType = scalingType
    }

    fun setZOrderMediaOverlay(isMediaOverlay: Boolean) {
        mediaOverlay = isMediaOverlay
    }

    /**
     * Each frame is ignored, so nothing is drawn, unlike libwebrtc, which renders frames onto its
     * surface.
     */
    override fun onFrame(frame: VideoFrame) {}

    fun release() {
        initialized = false
    }
}
