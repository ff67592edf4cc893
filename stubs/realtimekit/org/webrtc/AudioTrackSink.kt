// Stand-in for libwebrtc (realtimekit.org.webrtc) AudioTrackSink: receives recorded audio buffers.
package realtimekit.org.webrtc

import java.nio.ByteBuffer

interface AudioTrackSink {
    fun onData(
        audioData: ByteBuffer?,
        bitsPerSample: Int,
        sampleRate: Int,
        numberOfChannels: Int,
        numberOfFrames: Int,
        absoluteCaptureTimestampMs: Long,
    )
}
