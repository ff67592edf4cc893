package com.mireto.realtimekit.internal.media.sdp

// Media direction (e.g. "sendrecv").
@JvmInline
value class SdpDirection(val value: String)
