/*
 * Serializable request body keyed by property names as written; filename may be null.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrlRequest (
    val roomName : String,
    val filename : String?
)
