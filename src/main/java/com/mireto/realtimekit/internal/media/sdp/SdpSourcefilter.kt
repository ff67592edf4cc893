/*
 * Holds filter mode, network and address types, destination and source list as strings.
 */
package com.mireto.realtimekit.internal.media.sdp

internal data class SdpSourcefilter(
    val filterMode: String,
    val netType: String,
    val addressTypes: String,
    val destAddress: String,
    val srcList: String
)
