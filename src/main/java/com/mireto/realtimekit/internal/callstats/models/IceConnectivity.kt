package com.mireto.realtimekit.internal.callstats.models

import kotlinx.serialization.Serializable

/**
 * Connectivity per ICE candidate type; null when that test did not run or did not finish.
 */
@Serializable
data class IceConnectivity(
    val hostConnectivity: Boolean?,
    val relayConnectivity: Boolean?,
    val reflexiveConnectivity: Boolean?,
)
