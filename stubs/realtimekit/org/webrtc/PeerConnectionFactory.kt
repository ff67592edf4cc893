// Stand-in for libwebrtc (realtimekit.org.webrtc) factory set-up: the builders keep what they are given, there is no native engine.
package realtimekit.org.webrtc

import realtimekit.org.webrtc.audio.JavaAudioDeviceModule

class PeerConnectionFactory private constructor() {
    class InitializationOptions private constructor() {
        class Builder {
            internal var injectableLogger: Loggable? = null
            internal var loggableSeverity: Logging.Severity? = null

            fun setInjectableLogger(injectableLogger: Loggable, severity: Logging.Severity): Builder =
                apply {
                    this.injectableLogger = injectableLogger
                    this.loggableSeverity = severity
                }
        }
    }

    /**
     * This builder only stores settings and cannot create a factory, unlike libwebrtc's, whose
     * createPeerConnectionFactory builds one.
     */
    class Builder(internal val options: InitializationOptions.Builder) {
        internal var audioDeviceModule: JavaAudioDeviceModule? = null

        fun setAudioDeviceModule(audioDeviceModule: JavaAudioDeviceModule): Builder =
            apply { this.audioDeviceModule = audioDeviceModule }
    }
}
