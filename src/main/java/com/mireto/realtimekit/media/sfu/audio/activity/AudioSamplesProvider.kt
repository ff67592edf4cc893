package com.mireto.realtimekit.media.sfu.audio.activity

import kotlinx.coroutines.flow.Flow

/**
 * An interface that defines a contract to obtain audio samples.
 */
internal interface AudioSamplesProvider {
    /**
     * A Flow of audio samples represented as float arrays.
     */
    fun getSamples(): Flow<FloatArray>

    /**
     * 32768 is 2^15, so dividing a 16-bit signed sample by it maps -32768..32767 onto -1.0 up to
     * just below 1.0.
     */
    companion object {
        const val NORMALIZATION_FACTOR = 32768.0f  // Constant for normalization of 16-bit signed int audio samples
    }
}
