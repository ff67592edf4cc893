// Stand-in for the android-vad WebRTC detector (com.konovalov.vad.webrtc.VadWebRTC): tells speech from silence by the energy of a frame.
package com.konovalov.vad.webrtc

import com.konovalov.vad.webrtc.config.FrameSize
import com.konovalov.vad.webrtc.config.Mode
import com.konovalov.vad.webrtc.config.SampleRate
import kotlin.math.log10

class VadWebRTC(
    val sampleRate: SampleRate,
    val frameSize: FrameSize,
    val mode: Mode,
) {
    private var closed = false

    /** Level in dBFS above which a frame is speech: -50 for the mildest mode, 5 dB more per step. */
    private val thresholdDb = -50.0 + 5.0 * mode.value

    /**
     * Samples are normalised to -1..1. A frame is speech when its RMS level reaches the mode's
     * threshold; an empty frame is silence.
     */
    fun isSpeech(audioData: FloatArray): Boolean {
        require(!closed) { "VadWebRTC is closed" }
        if (audioData.isEmpty()) return false
        val meanSquare = audioData.fold(0.0) { sum, sample -> sum + sample * sample } / audioData.size
        if (meanSquare == 0.0) return false
        return 10 * log10(meanSquare) >= thresholdDb
    }

    /** A second close throws IllegalArgumentException. */
    fun close() {
        require(!closed) { "VadWebRTC is already closed" }
        closed = true
    }
}
