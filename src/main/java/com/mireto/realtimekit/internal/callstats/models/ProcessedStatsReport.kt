package com.mireto.realtimekit.internal.callstats.models

import com.mireto.realtimekit.internal.callstats.events.TransportStatistics

/**
 * One transport's stats split per producer and consumer. A report is null when its stream map was
 * stale, so it could not be attributed this round.
 */
data class ProcessedStatsReport(
    val transportReport: TransportStatistics,
    var producerReport: List<ProducerStatistics>?,
    var consumerReport: List<ConsumerStatistics>?,
)
