package com.mireto.realtimekit.internal.callstats.models

/**
 * Ids of the inbound-rtp stats that belong to one consumer.
 */
data class ParsedConsumerStats(
    val inboundVideoRtpId: MutableList<String>,
    val inboundAudioRtpId: MutableList<String>,
)
