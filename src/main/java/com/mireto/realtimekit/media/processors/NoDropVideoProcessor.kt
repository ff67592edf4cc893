/*
 * Crops and scales each frame itself, and passes frames that cannot be adapted through unchanged
 * rather than dropping them, unless allowDropping selects the interface's default handling.
 */
package com.mireto.realtimekit.media.processors

import realtimekit.org.webrtc.VideoFrame
import realtimekit.org.webrtc.VideoProcessor

abstract class NoDropVideoProcessor : VideoProcessor {
    /**
     * Whether frames may be dropped when applying frame adaptation parameters.
     */
    var allowDropping: Boolean = false

    override fun onFrameCaptured(frame: VideoFrame, parameters: VideoProcessor.FrameAdaptationParameters) {
        if (allowDropping) {
            super.onFrameCaptured(frame, parameters)
        } else {
            val adaptedFrame = VideoProcessor.applyFrameAdaptationParameters(frame, parameters)
            if (adaptedFrame != null) {
                onFrameCaptured(adaptedFrame)
                // The adapted frame is released as soon as the subclass returns, so a subclass
                // must retain it to keep it longer.
                adaptedFrame.release()
            } else {
                onFrameCaptured(frame)
            }
        }
    }
}
