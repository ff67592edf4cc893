/*
 * Holds one consumer's inbound video and audio statistics along with its ids.
 */
package com.mireto.realtimekit.internal.callstats.models

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when ids or stats lists are absent.
 */
@Serializable
data class ConsumerStatistics(
    val consumerId: String? = "",
    val peerId: String? = "",
    val producerId: String? = "",
    val videoStats: List<InboundVideoStreamStats> = listOf(),
    val audioStats: List<InboundAudioStreamStats> = listOf(),
)
