package com.mireto.realtimekit.media.sfu.audio.activity

import android.media.AudioFormat
import android.os.SystemClock
import java.nio.ByteBuffer
import realtimekit.org.webrtc.AudioTrackSink
import realtimekit.org.webrtc.audio.JavaAudioDeviceModule

/**
 * Shared fan-out point: every recorded buffer is passed to all registered sinks.
 */
internal object AudioRecordSamplesDispatcher : JavaAudioDeviceModule.SamplesReadyCallback {

    private val sinks = mutableSetOf<AudioTrackSink>()

    /**
     * Register, unregister and dispatch share the object lock, so the set never changes during
     * iteration.
     */
    @Synchronized
    fun registerSink(sink: AudioTrackSink) {
        sinks.add(sink)
    }

    @Synchronized
    fun unregisterSink(sink: AudioTrackSink) {
        sinks.remove(sink)
    }

    /**
     * Converts audio format constants to bytes per sample.
     *
     * @param audioFormat The audio format constant from AudioFormat class.
     * @return The number of bytes per sample.
     * @throws IllegalArgumentException If the audio format is unsupported.
     */
    private fun getBytesPerSample(audioFormat: Int): Int = when (audioFormat) {
        AudioFormat.ENCODING_PCM_8BIT -> 1
        // IEC61937 and default encodings are treated as 2 bytes per sample.
        AudioFormat.ENCODING_PCM_16BIT,
        AudioFormat.ENCODING_IEC61937,
        AudioFormat.ENCODING_DEFAULT -> 2
        AudioFormat.ENCODING_PCM_FLOAT -> 4
        else -> throw IllegalArgumentException("Bad audio format $audioFormat")
    }

    /**
     * Sinks run on the recording thread while the lock is held. A slow sink delays registration
     * and later buffers.
     */
    @Synchronized
    override fun onWebRtcAudioRecordSamplesReady(samples: JavaAudioDeviceModule.AudioSamples) {

        // An unknown format throws here, before any sink is called.
        val bytesPerSample = getBytesPerSample(samples.audioFormat)
        // For example, 16-bit PCM gives 16. The frame count below assumes 10 ms buffers, so 48 kHz
        // gives 480.
        val bitsPerSample = 8 * bytesPerSample

        // Calculate the number of frames based on sample rate (assuming 10ms per frame)
        val numberOfFrames: Int = samples.sampleRate / 100

        // Obtain the current time in milliseconds since the boot was started
        val absoluteCaptureTimestampMs = SystemClock.elapsedRealtime()
        // Each sink gets its own wrapper, so position or byte-order changes stay per sink. The
        // underlying bytes are shared.
        sinks.forEach { sink ->
            sink.onData(
                audioData = ByteBuffer.wrap(samples.data),
                bitsPerSample = bitsPerSample,
                sampleRate = samples.sampleRate,
                numberOfChannels = samples.channelCount,
                numberOfFrames = numberOfFrames,
                absoluteCaptureTimestampMs = absoluteCaptureTimestampMs
            )
        }
    }
}
