/*
 * Lists the livestream stages and maps lowercase stage strings onto them, falling back to IDLE for
 * anything unrecognised.
 */
package com.mireto.realtimekit.livestream

enum class LivestreamState {
    IDLE,
    STARTING,
    STREAMING,
    STOPPING;

    internal companion object {
        fun fromMap(stage: String): LivestreamState {
            return when (stage) {
                "streaming" -> STREAMING
                "starting" -> STARTING
                "stopping" -> STOPPING
                else -> IDLE
            }
        }
    }
}
