package com.mireto.realtimekit.internal.media.sdp

/**
 * Parsed "a=rid" attribute: id, direction and optional parameters.
 */
data class SdpRids(
    val id: String,
    val direction: String,
    val params: String? = null
)
