package com.mireto.realtimekit.media.processors

import realtimekit.org.webrtc.SurfaceTextureHelper
import realtimekit.org.webrtc.VideoFrame

/**
 * The returned frame is passed to the sink as is and is not released by FilterVideoProcessor.
 */
abstract class RawVideoFilter : VideoFilter {
    /**
     * Applies the filter to the video frame.
     *
     * @param videoFrame The video frame.
     * @param surfaceTextureHelper The surface texture helper.
     */
    abstract fun applyFilter(
        videoFrame: VideoFrame,
        surfaceTextureHelper: SurfaceTextureHelper
    ): VideoFrame
}
