// Stand-in for libwebrtc (realtimekit.org.webrtc) VideoSink: takes video frames.
package realtimekit.org.webrtc

fun interface VideoSink {
    fun onFrame(frame: VideoFrame)
}
