package com.mireto.realtimekit.internal.callstats.models

import kotlinx.serialization.Serializable

/**
 * Stats of the "transport" entry; round trip and outgoing bitrate are overwritten from the
 * nominated candidate pair and the remote-inbound-rtp entries after parsing.
 */
@Serializable
data class WebRtcTransportStats(
    val bytesReceived: Double?,
    val bytesSent: Double?,
    var roundTripTime: Double?,
    var totalRoundTripTime: Double?,
    var availableOutgoingBitrate: Double?,
    val availableIncomingBitrate: Double?,
    val dtlsCipher: String?,
    val dtlsState: String?,
    val iceRole: String?,
    val packetsReceived: Double?,
    val packetsSent: Double?,
)
