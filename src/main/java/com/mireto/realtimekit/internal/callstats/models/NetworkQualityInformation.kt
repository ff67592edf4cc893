package com.mireto.realtimekit.internal.callstats.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Connectivity and throughput results of the network quality test taken together.
 */
@Serializable
data class NetworkQualityInformation(
    val connectivity: IceConnectivity,
    val throughput: Long,
    val fractionLoss: Long,
    @SerialName("RTT")
    val rtt: Long,
    val jitter: Long,
    @SerialName("backendRTT")
    val backendRtt: Long,
)
