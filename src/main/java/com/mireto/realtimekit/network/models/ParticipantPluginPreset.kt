package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * config maps a plugin id to its access settings; it is empty when absent.
 */
@Serializable
data class ParticipantPluginPreset(
    @SerialName("can_close")
    val canClose: Boolean,
    @SerialName("can_start")
    val canStart: Boolean,
    val config: Map<String, PluginConfig> = emptyMap()
)
