/*
 * Holds a recording's id string as a kotlinx-serializable value, nested in
 * RecordingResponseWrapper.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class RecordingData(
    val id: String
)
