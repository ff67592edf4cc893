// Stand-in for libwebrtc (realtimekit.org.webrtc.audio) JavaAudioDeviceModule: holds its settings; without a microphone no samples are recorded.
package realtimekit.org.webrtc.audio

import android.content.Context
import android.media.MediaRecorder

class JavaAudioDeviceModule private constructor(
    internal val context: Context,
    internal val useHardwareAcousticEchoCanceler: Boolean,
    internal val useHardwareNoiseSuppressor: Boolean,
    internal val audioSource: Int,
    internal val samplesReadyCallback: SamplesReadyCallback?,
) {
    class AudioSamples(val audioFormat: Int, val channelCount: Int, val sampleRate: Int, val data: ByteArray)

    interface SamplesReadyCallback {
        fun onWebRtcAudioRecordSamplesReady(samples: AudioSamples)
    }

    class Builder internal constructor(private val context: Context) {
        private var useHardwareAcousticEchoCanceler = true
        private var useHardwareNoiseSuppressor = true
        private var audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION
        private var samplesReadyCallback: SamplesReadyCallback? = null

        fun setUseHardwareAcousticEchoCanceler(use: Boolean): Builder = apply { useHardwareAcousticEchoCanceler = use }

        fun setUseHardwareNoiseSuppressor(use: Boolean): Builder = apply { useHardwareNoiseSuppressor = use }

        fun setAudioSource(audioSource: Int): Builder = apply { this.audioSource = audioSource }

        /**
         * The callback is only stored and never called in this stub, unlike libwebrtc, which hands
         * it each buffer of recorded microphone samples.
         */
        fun setSamplesReadyCallback(callback: SamplesReadyCallback): Builder = apply { samplesReadyCallback = callback }

        fun createAudioDeviceModule(): JavaAudioDeviceModule =
            JavaAudioDeviceModule(
                context,
                useHardwareAcousticEchoCanceler,
                useHardwareNoiseSuppressor,
                audioSource,
                samplesReadyCallback,
            )
    }

    companion object {
        fun builder(context: Context): Builder = Builder(context)
    }
}
