package com.mireto.realtimekit.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The stream key and ingestion server are null when the server sends none.
 */
@Serializable
data class LivestreamData(
    val url: String,
    val status: String,
    @SerialName("stream_key")
    val streamKey: String? = null,
    @SerialName("ingestion_server")
    val ingestionServer: String? = null
)
