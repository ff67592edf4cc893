// Stand-in for libwebrtc (realtimekit.org.webrtc) VideoProcessor: sits between a capturer and its sink.
package realtimekit.org.webrtc

interface VideoProcessor {
    /** What the capturer asks of a frame before it is processed: its new timestamp, or that it is dropped. */
    class FrameAdaptationParameters(val timestampNs: Long, val drop: Boolean)

    fun onCapturerStarted(success: Boolean)

    fun onCapturerStopped()

    fun onFrameCaptured(frame: VideoFrame)

    fun onFrameCaptured(frame: VideoFrame, parameters: FrameAdaptationParameters) {
        val adaptedFrame = applyFrameAdaptationParameters(frame, parameters) ?: return
        onFrameCaptured(adaptedFrame)
        adaptedFrame.release()
    }

    fun setSink(sink: VideoSink?)

    companion object {
        /** Null when the frame is to be dropped. */
        fun applyFrameAdaptationParameters(frame: VideoFrame, parameters: FrameAdaptationParameters): VideoFrame? =
            if (parameters.drop) null else VideoFrame(frame.buffer, frame.rotation, parameters.timestampNs)
    }
}
