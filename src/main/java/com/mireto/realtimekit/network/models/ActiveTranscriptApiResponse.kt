/*
 * Serializable transcript response whose data defaults to null when the field is absent.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class ActiveTranscriptApiResponse(
    val success: Boolean,
    val data: ActiveTranscriptData? = null
)
