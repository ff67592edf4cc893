package com.mireto.realtimekit.media.sfu.audio.activity

import com.mireto.realtimekit.observability.RtkLogger
import kotlin.math.log10
import kotlin.math.sqrt

/**
 * A default implementation of [AudioEnergyCalculator] that computes the logarithmic energy
 * of float audio samples, normalizing it within a range of 0 to 10. This implementation calculates the audio
 * energy using the Root Mean Square (RMS) method and normalizes its log energy value between 0 and 10
 * relative to the minimum and maximum values observed so far.
 */
internal class DefaultAudioEnergyCalculator : AudioEnergyCalculator {

    private var minEnergy = Double.MAX_VALUE
    private var maxEnergy = -Double.MAX_VALUE

    private var backgroundEnergy = 0.0
    private val calibrationSamples = mutableListOf<Double>()
    private var isCalibrated = false
    private var calibrationFramesLeft = 30

    /**
     * An empty array gives 0.0/0 = NaN. Calibration skips it, and the result is NaN unless the
     * observed range is still zero.
     */
    override fun calculateEnergy(samples: FloatArray): Double {
        // Compute the RMS energy from the provided samples
        val rmsEnergy = sqrt(samples.fold(0.0) { acc, value ->
            acc + (value * value)  // Sum of squared values
        } / samples.size)
        calibrateBackgroundEnergy(rmsEnergy)
        // Example: rms 0.001 with background 0.0002 leaves 0.0008, which gives a log energy of
        // about -3.1. Before calibration the raw RMS is used.
        val logEnergy = log10(if (isCalibrated) {
            // Subtract background energy and ensure a minimum energy value
            (rmsEnergy - backgroundEnergy).coerceAtLeast(MIN_ENERGY)
        }else{
            rmsEnergy.coerceAtLeast(MIN_ENERGY)
        })
        // Update the minimum and maximum observed energy values
        if (logEnergy < minEnergy) minEnergy = logEnergy
        if (logEnergy > maxEnergy) maxEnergy = logEnergy
        // Calculate the energy range
        val energyRange = maxEnergy - minEnergy
        // Avoid division by zero in case the range is zero
        return if (energyRange == 0.0) {
            0.0
        } else {
            // Normalize the energy to a range between 0 and 10
            ((logEnergy - minEnergy) / energyRange) * 10
        }
    }

    /**
     * Only frames whose RMS lies in MIN_ENERGY..MAX_ENERGY count towards the 30. Constantly louder
     * or quieter input keeps calibration pending indefinitely.
     */
    private fun calibrateBackgroundEnergy(rmsEnergy: Double) {
        if (!isCalibrated) {
            // Add the current RMS energy to the calibration samples if it lies in the expected range
            if (rmsEnergy in MIN_ENERGY..MAX_ENERGY) {
                calibrationSamples.add(rmsEnergy)
                calibrationFramesLeft--
            }

            // Once enough samples are collected, calculate the background noise level
            if (calibrationFramesLeft <= 0) {
                // Each collected sample is at least MIN_ENERGY, so the average is too. Once
                // isCalibrated is set, the background is never recomputed.
                backgroundEnergy = calibrationSamples.average().coerceAtLeast(MIN_ENERGY)
                isCalibrated = true
                RtkLogger.debug("Calibrated Background Energy: $backgroundEnergy")
            }
        }
    }

    companion object{
        /**
         * These bounds apply to the RMS of normalized samples, which is -5 to -2 on the log10
         * scale.
         */
        const val MAX_ENERGY: Double = 1e-2
        const val MIN_ENERGY: Double = 1e-5
    }
}
