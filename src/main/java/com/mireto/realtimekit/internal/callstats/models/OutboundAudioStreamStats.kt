package com.mireto.realtimekit.internal.callstats.models

import kotlinx.serialization.Serializable

/**
 * remoteData is joined in after parsing from the matching remote-inbound-rtp stat.
 */
@Serializable
data class OutboundAudioStreamStats(
    val bytesSent: Double?,
    val packetsSent: Double?,
    val retransmittedBytesSent: Double?,
    val retransmittedPacketsSent: Double?,
    var remoteData: RemoteInboundStreamStats?,
    val nackCount: Double?,
)
