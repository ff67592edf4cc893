package com.mireto.realtimekit.internal.media.sdp

// MID grouping (e.g. BUNDLE).
//   a=group:BUNDLE 0 1
// is represented as SdpGroups("BUNDLE", "0 1").
data class SdpGroups(val type: String, val mids: String)
