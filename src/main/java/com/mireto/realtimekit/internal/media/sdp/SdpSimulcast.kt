/*
 * Holds one required direction and list pair plus an optional second pair.
 */
package com.mireto.realtimekit.internal.media.sdp

internal data class SdpSimulcast(
    val dir1: String,
    val list1: String,
    val dir2: String? = null,
    val list2: String? = null
)
