package com.mireto.realtimekit.internal.media.sdp

// ICE negotiation options (e.g. "trickle").
@JvmInline
value class SdpIceoptions(val value: String)
