package com.mireto.realtimekit.media.sfu.audio.activity

import com.mireto.realtimekit.observability.RtkLogger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import realtimekit.org.webrtc.AudioTrackSink

internal class AndroidAudioSamplesProvider : AudioSamplesProvider {
    private val samplesDispatcher by lazy(LazyThreadSafetyMode.NONE) {
        AudioRecordSamplesDispatcher
    }

    /**
     * Each collector registers its own sink on the shared dispatcher and removes it when
     * collection ends.
     */
    override fun getSamples(): Flow<FloatArray> = callbackFlow {
        val audioSink = object : AudioTrackSink {
            override fun onData(
                audioData: ByteBuffer?,
                bitsPerSample: Int,
                sampleRate: Int,
                numberOfChannels: Int,
                numberOfFrames: Int,
                absoluteCaptureTimestampMs: Long
            ) {
                audioData?.let {
                    // PCM16 bytes → float samples
                    val floats = byteBufferToFloatArray(it)
                    // trySend never suspends inside the audio callback. If the channel cannot take
                    // the chunk, the chunk is dropped.
                    trySend(floats) // emit into Flow
                } ?: RtkLogger.error("AudioEnergyCalculator: no audio data found")
            }
        }

        samplesDispatcher.registerSink(audioSink)
        // awaitClose keeps the flow open until the collector cancels. Unregistering here stops
        // callbacks into a closed channel.
        awaitClose { samplesDispatcher.unregisterSink(audioSink) }
    }

    /**
     * Converts a ByteBuffer containing PCM 16-bit audio to FloatArray.
     *
     * @param byteBuffer The input ByteBuffer.
     * @return FloatArray of normalized audio samples.
     */
    private fun byteBufferToFloatArray(byteBuffer: ByteBuffer): FloatArray {
        // Wrap the ByteBuffer with a ShortBuffer to access 16-bit samples
        val shortBuffer: ShortBuffer =
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()

        // Create a FloatArray of the same size as the number of 16-bit samples
        val floatArray = FloatArray(shortBuffer.limit())

        // Convert each short sample to a float by normalizing to [-1.0, 1.0]
        for (i in floatArray.indices) {
            // Dividing by 32768 maps -32768..32767 to -1.0..just under 1.0. A trailing odd byte is
            // ignored, since the short view holds half the remaining bytes.
            floatArray[i] = shortBuffer.get(i) / AudioSamplesProvider.NORMALIZATION_FACTOR
        }

        return floatArray
    }
}
