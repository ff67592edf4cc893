/*
 * Serializes a single action string, whose accepted values are not constrained here.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class ResumeRecordingModel(
    val action: String
)
