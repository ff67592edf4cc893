package com.mireto.realtimekit.media.sfu.audio.activity

/**
 * An interface that defines methods for detecting human speech from audio samples.
 * Implementations of this interface should provide means to initialize resources, perform
 * speech detection, and clean up resources.
 */
internal interface VoiceActivityDetector {

    /**
     * Initializes resources or configurations needed for detection.
     */
    fun create()

    /**
     * Determines whether the provided audio samples represent human speech.
     * @param samples A FloatArray representing audio samples to be analyzed.
     * @return true if the samples represent human speech, false otherwise.
     */
    fun isSpeech(samples: FloatArray): Boolean

    /**
     * Releases any resources or handles that were created during the [create] method.
     */
    fun close()
}
