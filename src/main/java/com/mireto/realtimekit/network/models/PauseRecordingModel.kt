/*
 * Serializable one-field payload whose action string is encoded under the key action.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class PauseRecordingModel(
    val action: String,
)
