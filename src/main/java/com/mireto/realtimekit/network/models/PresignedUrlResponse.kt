/*
 * Wraps the presigned URL reply; data is null when the server omits it.
 */
package com.mireto.realtimekit.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrlResponse(
    val data: PresignedUrlData? = null
)
