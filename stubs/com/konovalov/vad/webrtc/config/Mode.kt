// Stand-in for the android-vad WebRTC detector (com.konovalov.vad.webrtc.config): how readily a frame counts as speech.
package com.konovalov.vad.webrtc.config

/** [value] grows with aggressiveness: the more aggressive, the louder a frame must be to count as speech. */
enum class Mode(val value: Int) {
    VERY_AGGRESSIVE(3),
}
