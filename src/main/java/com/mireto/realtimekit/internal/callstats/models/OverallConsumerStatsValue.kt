package com.mireto.realtimekit.internal.callstats.models

/**
 * Last seen packet counts of one consumer, the baseline for frozen audio and video detection.
 */
data class OverallConsumerStatsValue(
    var totalVideoPacketReceived: Double?,
    var totalAudioPacketReceived: Double?,
)
