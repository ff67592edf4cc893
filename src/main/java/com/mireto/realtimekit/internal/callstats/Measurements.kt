/*
 * Declares stats collection and network tests over producers, consumers, transports and ICE
 * servers. The interface is generic, so the concrete media types stay with the implementation.
 * Producers and consumers are registered and deregistered one at a time. parseRTCReport attributes
 * rtp stats through the stream maps built at registration, unless an ownerId is given. The report
 * methods split parsed stats per producer and per consumer. The network tests report to a
 * TestObserver instead of returning a value.
 */
package com.mireto.realtimekit.internal.callstats

import com.mireto.realtimekit.internal.callstats.models.ConsumerStatistics
import com.mireto.realtimekit.internal.callstats.models.InboundAudioStreamStats
import com.mireto.realtimekit.internal.callstats.models.InboundVideoStreamStats
import com.mireto.realtimekit.internal.callstats.models.OverallConsumerStatsValue
import com.mireto.realtimekit.internal.callstats.models.ParsedRTCStats
import com.mireto.realtimekit.internal.callstats.models.ProcessedStatsReport
import com.mireto.realtimekit.internal.callstats.models.ProducerStatistics
import com.mireto.realtimekit.internal.callstats.observers.TestObserver
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.shepeliev.webrtckmp.RtcStatsReport

/**
 * Stats collection and network tests over producers [P], consumers [C], transports [T] and ICE
 * servers [I].
 */
internal interface Measurements<P, C, T, I> {
    fun deregisterProducer(producer: P)

    fun deregisterConsumer(consumer: C)

    suspend fun generateConsumerStreamMap(consumer: C, parse: Boolean): ConsumerStatistics?

    suspend fun generateProducerStreamMap(producer: P, parse: Boolean): ProducerStatistics?

    suspend fun registerProducer(producer: P)

    suspend fun registerConsumer(consumer: C)

    /**
     * The given overall value holds the consumer's last seen packet counts, the baseline against
     * which this video sample is judged.
     */
    fun processInboundConsumerVideoStats(
        consumerId: ConsumerId,
        overallConsumerStatsValue: OverallConsumerStatsValue,
        streamStatsData: InboundVideoStreamStats,
    )

    /**
     * This is the audio counterpart of the video method above, and it is judged against the same
     * per consumer baseline.
     */
    fun processInboundConsumerAudioStats(
        consumerId: ConsumerId,
        overallConsumerStatsValue: OverallConsumerStatsValue,
        streamStatsData: InboundAudioStreamStats,
    )

    /**
     * Without ownerId, stats are attributed through the stream maps built at registration.
     */
    fun parseRTCReport(
        statsList: List<RtcStatsReport>,
        statsTypeFilter: List<String>,
        ownerId: String? = null,
    ): ParsedRTCStats

    suspend fun getProducersReport(producers: List<P>): List<ProducerStatistics>

    suspend fun getConsumersReport(consumers: List<C>): List<ConsumerStatistics>

    suspend fun getTransportReport(transport: T): List<RtcStatsReport>

    /**
     * consuming and producing are used to tag the transport in the result. Its producer or
     * consumer report is null when that stream map was stale and the stats could not be
     * attributed.
     */
    suspend fun getProcessedStats(transport: T, consuming: Boolean, producing: Boolean): ProcessedStatsReport

    fun getProducerStatsFromReport(report: ParsedRTCStats): List<ProducerStatistics>

    fun getConsumerStatsFromReport(report: ParsedRTCStats): List<ConsumerStatistics>

    /**
     * The four network tests return nothing, and each hands its results to observer.
     */
    suspend fun getConnectivity(iceServers: List<I>, observer: TestObserver)

    suspend fun getThroughput(iceServers: List<I>, observer: TestObserver)

    suspend fun getNetworkQuality(iceServers: List<I>, observer: TestObserver)

    suspend fun getNetworkInfo(iceServers: List<I>, observer: TestObserver)
}
