/*
 * Groups one producer's outbound video and audio stream stats; both lists default to empty.
 */
package com.mireto.realtimekit.internal.callstats.models

import kotlinx.serialization.Serializable

@Serializable
data class ProducerStatistics(
    val producerId: String?,
    val videoStats: List<OutboundVideoStreamStats> = listOf(),
    val audioStats: List<OutboundAudioStreamStats> = listOf(),
)
