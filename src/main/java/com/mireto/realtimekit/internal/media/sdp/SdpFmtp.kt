package com.mireto.realtimekit.internal.media.sdp

// Format-specific parameters for a payload type.
//   a=fmtp:<pt> <config>
data class SdpFmtp(val payload: Long, val config: String)
