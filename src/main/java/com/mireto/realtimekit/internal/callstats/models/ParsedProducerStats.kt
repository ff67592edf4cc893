package com.mireto.realtimekit.internal.callstats.models

/**
 * Ids of the outbound-rtp stats that belong to one producer.
 */
data class ParsedProducerStats(
    val outboundVideoRtpId: MutableList<String>,
    val outboundAudioRtpId: MutableList<String>,
)
