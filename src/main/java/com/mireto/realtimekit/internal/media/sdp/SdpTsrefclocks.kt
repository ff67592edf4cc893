/*
 * Holds a single clksrc string, kept whole and unparsed by this type.
 */
package com.mireto.realtimekit.internal.media.sdp

internal data class SdpTsrefclocks(
    val clksrc: String
)
