/*
 * Holds the inbound-rtp values kept for one received audio stream as nullable doubles, serialized
 * as part of call-stats reports.
 */
package com.mireto.realtimekit.internal.callstats.models

import kotlinx.serialization.Serializable

@Serializable
data class InboundAudioStreamStats(
    val audioLevel: Double?,
    val concealedSamples: Double?,
    val concealmentEvents: Double?,
    val jitterBufferDelay: Double?,
    val jitterBufferEmittedCount: Double?,
    val totalAudioEnergy: Double?,
    val totalSamplesDuration: Double?,
    val totalSamplesReceived: Double?,
    val bytesReceived: Double?,
    val packetsReceived: Double?,
    val packetsLost: Double?,
    val jitter: Double?,
    val nackCount: Double?,
)
