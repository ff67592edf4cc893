/*
 * Adapts VadWebRTC to VoiceActivityDetector: create builds the detector for 48 kHz input in
 * 480-sample frames, isSpeech queries it, and close releases it; calls made before create report
 * no speech.
 */
package com.mireto.realtimekit.media.sfu.audio.activity

import com.mireto.realtimekit.observability.RtkLogger
import com.konovalov.vad.webrtc.VadWebRTC
import com.konovalov.vad.webrtc.config.FrameSize
import com.konovalov.vad.webrtc.config.Mode
import com.konovalov.vad.webrtc.config.SampleRate

internal class AndroidVoiceActivityDetector : VoiceActivityDetector {

    private var vad: VadWebRTC? = null
    override fun create() {
        vad = VadWebRTC(
            sampleRate = SampleRate.SAMPLE_RATE_48K,
            frameSize = FrameSize.FRAME_SIZE_480,
            mode = Mode.VERY_AGGRESSIVE
        )
    }

    /**
     * A null detector yields null, which the == true check maps to false.
     */
    override fun isSpeech(samples: FloatArray): Boolean = vad?.isSpeech(samples) == true

    override fun close() {
        // An IllegalArgumentException from close is logged at debug level instead of propagating.
        try {
            vad?.close()
        } catch (e: IllegalArgumentException) {
            RtkLogger.debug("Failed to close AndroidVoiceActivityDetector: already closed")
        }
    }
}
