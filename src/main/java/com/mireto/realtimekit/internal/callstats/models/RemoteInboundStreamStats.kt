package com.mireto.realtimekit.internal.callstats.models

import kotlinx.serialization.Serializable

/**
 * What the receiving side reports about one of our outbound streams; localId is the id of that
 * outbound-rtp stat.
 */
@Serializable
data class RemoteInboundStreamStats(
    val jitter: Double?,
    val fractionLost: Double?,
    val roundTripTime: Double?,
    val roundTripTimeMeasurements: Double?,
    val totalRoundTripTime: Double?,
    val packetsLost: Double?,
    val localId: String?,
)
