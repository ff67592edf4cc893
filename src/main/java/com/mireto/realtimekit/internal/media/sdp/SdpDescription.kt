package com.mireto.realtimekit.internal.media.sdp

// Free-text description.
@JvmInline
value class SdpDescription(val value: String)
