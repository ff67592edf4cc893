package com.mireto.realtimekit.internal.media.sdp

// Video frame rate in fps.
@JvmInline
value class SdpFramerate(val value: Long)
