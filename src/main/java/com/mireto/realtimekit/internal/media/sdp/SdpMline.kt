/*
 * Groups four fields; equality, hashing and copy cover all four, with port a Long.
 */
package com.mireto.realtimekit.internal.media.sdp

internal data class SdpMline internal constructor(
    val type: String,
    val port: Long,
    val protocol: String,
    val payloads: String
)
