package com.mireto.realtimekit.internal.media.sdp

// Marks the endpoint as ICE-Lite.
//
//   a=ice-lite
@JvmInline
value class SdpIcelite(val value: String)
