/*
 * Pairs a semantics token with its ssrcs, kept as one unparsed string.
 */
package com.mireto.realtimekit.internal.media.sdp

internal data class SdpSsrcgroups(
    val semantics: String,
    val ssrcs: String
)
