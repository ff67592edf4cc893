// Stand-in for the android-vad WebRTC detector (com.konovalov.vad.webrtc.config): frame sizes, in samples, it takes.
package com.konovalov.vad.webrtc.config

enum class FrameSize(val value: Int) {
    FRAME_SIZE_480(480),
}
