/*
 * Carries one snapshot of network measurements, all fields nullable, for kotlinx serialization.
 */
package com.mireto.realtimekit.internal.callstats.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only rtt and backendRtt serialize under renamed keys, RTT and backendRTT.
 */
@Serializable
data class NetworkInformation(
    val turnConnectivity: Boolean?,
    val effectiveNetworkType: String?,
    val connectivity: IceConnectivity?,
    val throughput: Long?,
    val fractionLoss: Long?,
    @SerialName("RTT")
    val rtt: Long?,
    val jitter: Long?,
    @SerialName("backendRTT")
    val backendRtt: Long?,
)
