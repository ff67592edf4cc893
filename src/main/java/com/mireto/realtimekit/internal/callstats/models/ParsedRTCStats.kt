package com.mireto.realtimekit.internal.callstats.models

import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId

/**
 * Result of parsing RTC stats reports: rtp stats keyed by stats id, the ids grouped per producer
 * and consumer, and the transport and nominated candidate pair. A stale flag is set when an rtp
 * stat could not be attributed through the stream maps.
 */
data class ParsedRTCStats(
    var transport: WebRtcTransportStats? = null,
    var candidatePair: IceCandidatePairStats? = null,
    val inboundVideoRtp: MutableMap<String, InboundVideoStreamStats> = mutableMapOf(),
    val inboundAudioRtp: MutableMap<String, InboundAudioStreamStats> = mutableMapOf(),
    val outboundVideoRtp: MutableMap<String, OutboundVideoStreamStats> = mutableMapOf(),
    val outboundAudioRtp: MutableMap<String, OutboundAudioStreamStats> = mutableMapOf(),
    val remoteInboundRtp: MutableMap<String, RemoteInboundStreamStats> = mutableMapOf(),
    val producerStreamMap: MutableMap<ProducerId, ParsedProducerStats> = mutableMapOf(),
    val consumerStreamMap: MutableMap<ConsumerId, ParsedConsumerStats> = mutableMapOf(),
    var staleProducerStreamMap: Boolean = false,
    var staleConsumerStreamMap: Boolean = false,
)
