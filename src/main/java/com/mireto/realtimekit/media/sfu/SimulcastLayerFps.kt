/*
 * Holds three simulcast layer frame rates computed by simulcastLayerFps.
 */
package com.mireto.realtimekit.media.sfu

data class SimulcastLayerFps(
    val fpsH: Int,
    val fpsQ: Int,
    val fps3q: Int
)
