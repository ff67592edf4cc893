/*
 * Serializable record holding one chunk string together with an id, a total count and its
 * chunkIndex.
 */
package com.mireto.realtimekit.internal.media.webrtc.datachannel

import kotlinx.serialization.Serializable

@Serializable
internal data class DCMessageChunked(
    val id: String,
    val count: Int,
    val chunkIndex: Int,
    val chunk: String,
)
