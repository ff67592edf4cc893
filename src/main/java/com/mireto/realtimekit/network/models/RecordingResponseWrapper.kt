/*
 * Wraps a required RecordingData under a data key for kotlinx serialization.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class RecordingResponseWrapper(
    val data: RecordingData
)
