package com.mireto.realtimekit.internal.media.sdp

// Contact email address.
@JvmInline
value class SdpEmail(val value: String)
