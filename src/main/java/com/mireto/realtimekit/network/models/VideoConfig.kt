/*
 * Decodes video settings: "frame_rate" maps to frameRate, and a missing simulcast becomes false.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VideoConfig(
    val quality: String,
    @SerialName("frame_rate")
    val frameRate: Int,
    val simulcast: Boolean = false
)
