package com.mireto.realtimekit.internal.media.sdp

// A single RTP header extension.
//   a=extmap:N[/direction] uri [extension-attrs]
data class SdpExt(
    internal val value: Long,
    val direction: String?,
    val encryptUri: String?,
    val uri: String,
    val config: String?,
)
