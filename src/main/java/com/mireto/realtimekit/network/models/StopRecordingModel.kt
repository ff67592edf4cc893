/*
 * Holds one required action string; decoding fails if it is missing.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class StopRecordingModel(
    val action: String,
)
