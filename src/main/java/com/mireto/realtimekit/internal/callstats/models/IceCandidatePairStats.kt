/*
 * ICE candidate pair byte counts, round-trip times and available bitrates; any field may be null.
 */
package com.mireto.realtimekit.internal.callstats.models

data class IceCandidatePairStats(
    val bytesReceived: Double?,
    val bytesSent: Double?,
    val currentRoundTripTime: Double?,
    val totalRoundTripTime: Double?,
    val availableOutgoingBitrate: Double?,
    val availableIncomingBitrate: Double?,
)
