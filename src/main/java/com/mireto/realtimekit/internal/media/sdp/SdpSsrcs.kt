/*
 * Holds one a=ssrc line as parseSdpSsrcs splits it: an id plus an optional attribute and value.
 */
package com.mireto.realtimekit.internal.media.sdp

internal data class SdpSsrcs(
    val id: String,
    val attribute: String?,
    internal val value: String?
)
