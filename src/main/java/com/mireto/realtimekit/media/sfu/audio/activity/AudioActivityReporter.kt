package com.mireto.realtimekit.media.sfu.audio.activity

import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import kotlin.ranges.coerceAtLeast
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import media.AudioActivityRequest

/**
 * [AudioActivityReporter] is responsible for periodically reporting audio activity
 * for a specific producer to the SFU server.
 *
 * @property producerId The unique identifier for the producer.
 * @property sfuSocketHandler The socket handler used to send audio activity data.
 * @property energyCalculator Calculates the average energy of the audio signal.
 * @property vad Detects voice activity (True/False).
 * @property reportIntervalMillis The interval in milliseconds at which audio activity is reported.
 */
internal class AudioActivityReporter(
    private val producerId: String,
    private val sfuSocketHandler: SFUSocketHandler,
    private val energyCalculator: AudioEnergyCalculator,
    private val samplesProvider: AudioSamplesProvider,
    private val vad: VoiceActivityDetector,
    private val reportIntervalMillis: Long = AUDIO_ACTIVITY_REPORT_INTERVAL,
    private val scope: CoroutineScope
) {
    companion object {
        const val AUDIO_ACTIVITY_REPORT_INTERVAL = 400L
        /**
         * Each constant is the weight of the newest energy. The remainder of the weight stays with
         * lastEnergy.
         */
        const val SMOOTH_CONSTANT_HIGH = 0.9 // Used on speech → silence transition
        const val SMOOTH_CONSTANT_MEDIUM = 0.5 // Used when silence is ongoing
        const val SMOOTH_CONSTANT_LOW = 0.3  // Used while speech is detected
    }

    private var reportingJob: Job? = null
    private var lastEnergy = 0.0
    private var lastIsSpeech = false
    private var previousState = false

    /**
     * Starts periodically sending AudioActivityRequest.
     */
    fun start() {
        // Cancelling an earlier job means a repeated start() never runs two report loops.
        reportingJob?.cancel()
        vad.create()
        reportingJob = scope.launch {
            // launchIn(this) makes sample collection a child of the report job, so cancelling the
            // job also unregisters the sink.
            samplesProvider.getSamples()
                .onEach { samples ->
                    processAudioSamples(samples)
                }
                .launchIn(this)
            // Sends the latest smoothed values every interval, even when no new samples arrived.
            while (isActive) {
                delay(reportIntervalMillis.toDuration(DurationUnit.MILLISECONDS))
                try {
                    report(
                        producerId = producerId,
                        energy = lastEnergy,
                        isSilence = !lastIsSpeech,
                    )
                } catch (e: Exception) {
                    // The error is logged and the loop continues, so one failed send does not end
                    // reporting.
                    RtkLogger.error("AudioActivityReporter: Failed to report audio activity", e)
                }
            }
        }
    }

    internal fun processAudioSamples(samples: FloatArray) {
        val energy = energyCalculator.calculateEnergy(samples)
        val isSpeech = vad.isSpeech(samples)

        // Determine the smoothing factor based on transition state
        val smoothConstant = when {
            // When speech has just ended, weight 0.9 lets energy drop fast. For example, 10 to 1.0
            // for a silent chunk, against 7.0 at 0.3. While speech lasts, 10 and 2 give 10*0.7 +
            // 2*0.3 = 7.6. A result at or below 1e-5 is stored as exactly 0.0.
            previousState != isSpeech && previousState -> SMOOTH_CONSTANT_HIGH
            isSpeech -> SMOOTH_CONSTANT_LOW
            else -> SMOOTH_CONSTANT_MEDIUM
        }

        // Smooth the energy over time: how much influence previous energy vs current energy
        lastEnergy =
            (lastEnergy * (1 - smoothConstant) + energy * smoothConstant).coerceAtLeast(1e-5)
                .let { if (it <= 1e-5) 0.0 else it }

        // Save the current smoothed state
        lastIsSpeech = isSpeech
        previousState = isSpeech
    }

    /**
     * Stops sending AudioActivityRequest.
     */
    fun stop() {
        reportingJob?.cancel()
        reportingJob = null
        vad.close()
    }

    private suspend fun report(producerId: String, energy: Double, isSilence: Boolean) {
        // toInt() truncates, so smoothed energy below 1.0 is reported as level 0.
        val request = AudioActivityRequest(
            producer_id = producerId,
            energy = energy.toInt(),
            silent = isSilence
        )
        sfuSocketHandler.sendAudioActivity(
            req = request
        )
    }
}
