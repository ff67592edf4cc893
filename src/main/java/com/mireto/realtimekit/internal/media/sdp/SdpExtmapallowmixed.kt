package com.mireto.realtimekit.internal.media.sdp

// Attribute marker that mixed RTP header extension forms are allowed.
//
//   a=extmap-allow-mixed
@JvmInline
value class SdpExtmapallowmixed(val value: String)
