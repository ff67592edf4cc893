package com.mireto.realtimekit.internal.media.sdp

// ICE password.
@JvmInline
value class SdpIcepwd(val value: String)
