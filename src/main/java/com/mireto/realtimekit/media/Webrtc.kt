/*
 * Configures the WebRTC stack once per process. init builds the peer connection factory with the
 * audio module, the logger and an optional EGL context, then passes an optional video processor to
 * WebRtc.configure. It records the EGL base and processor it used so later calls can be compared
 * and ignored. The @Synchronized annotation on init guards this shared state.
 */
package com.mireto.realtimekit.media

import android.media.MediaRecorder
import android.os.Build
import com.mireto.realtimekit.media.sfu.audio.activity.AudioRecordSamplesDispatcher
import com.mireto.realtimekit.observability.RtkLogger
import com.shepeliev.webrtckmp.VideoProcessorFactory
import com.shepeliev.webrtckmp.WebRtc
import realtimekit.org.webrtc.ApplicationContextProvider
import realtimekit.org.webrtc.EglBase
import realtimekit.org.webrtc.Logging
import realtimekit.org.webrtc.VideoProcessor
import realtimekit.org.webrtc.audio.JavaAudioDeviceModule

object Webrtc {

    private var isInit = false
    private var configuredEglBase: EglBase? = null
    private var configuredProcessor: VideoProcessor? = null

    /**
     * NONE mode adds no locking; the only access shown is inside the synchronized init.
     */
    private val audioModule by lazy(LazyThreadSafetyMode.NONE) {
        // The hardware echo canceller and noise suppressor are requested only on API 29 (Q) and
        // above.
        val enableHardwareEffects = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        JavaAudioDeviceModule.builder(ApplicationContextProvider.getApplicationContext())
            .setUseHardwareAcousticEchoCanceler(enableHardwareEffects)
            .setUseHardwareNoiseSuppressor(enableHardwareEffects)
            .setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
            .setSamplesReadyCallback(AudioRecordSamplesDispatcher)
            .createAudioDeviceModule()
    }

    /**
     * Initializes WebRTC once per process; later calls are ignored.
     */
    @Synchronized
    fun init(
        eglBase: EglBase? = null,
        processor: VideoProcessor? = null,
    ) {
        if (isInit) {
            // Compares by reference, so an equal but distinct object still triggers the warning.
            // Nothing is reconfigured.
            if (configuredEglBase !== eglBase || configuredProcessor !== processor) {
                RtkLogger.warn(
                    "Webrtc.init ignored a different EGL base or video processor after process initialization"
                )
            }
            return
        }

        configuredEglBase = eglBase
        configuredProcessor = processor

        // Only LS_ERROR messages reach WebRtcLogger.
        WebRtc.createInitializationOptionsBuilder()
            .setInjectableLogger(WebRtcLogger, Logging.Severity.LS_ERROR)
            .let { optionsBuilder ->
                WebRtc.createPeerConnectionFactoryBuilder(
                    eglContext = eglBase,
                    optionsBuilder = optionsBuilder,
                )
            }
            .setAudioDeviceModule(audioModule)
            .let { factoryBuilder ->
                WebRtc.configure(
                    videoProcessorFactory =
                        processor?.let {
                            // Each call hands out the same processor instance.
                            object : VideoProcessorFactory {
                                override fun createVideoProcessor(): VideoProcessor = it
                            }
                        },
                    peerConnectionFactoryBuilder = factoryBuilder,
                )
            }

        // Set only after configure returns, so if setup throws, a later call tries again.
        isInit = true
    }
}
