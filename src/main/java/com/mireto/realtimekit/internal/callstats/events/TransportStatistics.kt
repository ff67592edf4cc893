package com.mireto.realtimekit.internal.callstats.events

import com.mireto.realtimekit.internal.callstats.models.WebRtcTransportStats
import kotlinx.serialization.Serializable

/**
 * Stats of one transport, tagged with whether it consumes or produces media. stats is null when
 * the report held neither a transport nor a nominated candidate pair.
 */
@Serializable
data class TransportStatistics(
    val transportId: String?,
    val consuming: Boolean,
    val producing: Boolean,
    val stats: WebRtcTransportStats?,
)
