/*
 * Classifies a producer as camera, microphone, or screen-share video or audio from its state's
 * kind and screenShare flag. Only the exact lowercase kinds "video" and "audio" are accepted; any
 * other kind throws IllegalStateException naming it.
 */
package com.mireto.realtimekit.internal.media.webrtc.producer

internal enum class ProducerType {
    CAM,
    MIC,
    SCREENSHARE_VIDEO,
    SCREENSHARE_AUDIO,
    ;

    companion object {
        internal fun fromState(state: ProducerState): ProducerType =
            when (state.kind) {
                "video" ->
                    if (state.screenShare) {
                        SCREENSHARE_VIDEO
                    } else {
                        CAM
                    }

                "audio" ->
                    if (state.screenShare) {
                        SCREENSHARE_AUDIO
                    } else {
                        MIC
                    }

                else -> throw IllegalStateException("Unknown producer type: ${state.kind}")
            }
    }
}
