/*
 * Serializable plugin setting stored under access_control; decoding falls back to FULL_ACCESS when
 * that key is absent.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PluginConfig (
    @SerialName("access_control")
    val accessControl: String = "FULL_ACCESS",
)
