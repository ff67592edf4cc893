/*
 * Holds a meeting id, sent as JSON under the key meeting_id.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StartRecordingModel(
    @SerialName("meeting_id")
    val meetingId: String
)
