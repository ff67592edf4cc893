/*
 * Recording lifecycle states. fromMap turns a lowercase stage string into a state and falls back
 * to IDLE for anything unrecognised, including differently cased text.
 */
package com.mireto.realtimekit.recording

enum class RecordingState {
    IDLE,
    STARTING,
    RECORDING,
    PAUSED,
    STOPPING;

    companion object {
        fun fromMap(stage: String): RecordingState =
                when (stage) {
                    "paused" -> PAUSED
                    "recording" -> RECORDING
                    "starting" -> STARTING
                    "stopping" -> STOPPING
                    else -> IDLE
                }
    }
}
