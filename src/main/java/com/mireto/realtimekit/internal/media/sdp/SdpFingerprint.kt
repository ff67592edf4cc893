package com.mireto.realtimekit.internal.media.sdp

// DTLS fingerprint. `type` covers hash algorithms like "sha-256".
// `hash` is the colon-separated hex fingerprint as written on the wire.
data class SdpFingerprint(val type: String, val hash: String)
