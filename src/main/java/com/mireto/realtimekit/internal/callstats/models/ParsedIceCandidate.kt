package com.mireto.realtimekit.internal.callstats.models

/**
 * The parts of an ICE candidate line the tests look at: the candidate type (host, srflx, relay),
 * its address and its transport protocol.
 */
data class ParsedIceCandidate(
    val type: String,
    val ip: String,
    val protocol: String,
)
