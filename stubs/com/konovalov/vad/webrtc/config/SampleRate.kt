// Stand-in for the android-vad WebRTC detector (com.konovalov.vad.webrtc.config): sample rates it takes.
package com.konovalov.vad.webrtc.config

enum class SampleRate(val value: Int) {
    SAMPLE_RATE_48K(48000),
}
