package com.mireto.realtimekit.internal.callstats.models

/**
 * Result of the throughput test.
 */
data class ThroughputInformation(
    val throughput: Long,
    val fractionLoss: Long,
    val rtt: Long,
    val jitter: Long,
    val backendRtt: Long,
)
