package com.mireto.realtimekit.internal.media.sdp

// Signals the end of ICE candidates.
//
//   a=end-of-candidates
@JvmInline
value class SdpEndofcandidates(val value: String)
