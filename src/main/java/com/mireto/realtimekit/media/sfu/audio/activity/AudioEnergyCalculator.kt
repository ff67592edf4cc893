package com.mireto.realtimekit.media.sfu.audio.activity

/**
 * Interface for calculating the energy of audio samples.
 */
internal fun interface AudioEnergyCalculator {
    /**
     * Calculates the energy of the provided audio samples.
     *
     * @param samples An array of audio samples.
     * @return The calculated energy level as a [Double].
     */
    fun calculateEnergy(samples: FloatArray): Double
}
