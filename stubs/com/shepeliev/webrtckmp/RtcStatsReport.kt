// Stand-in for webrtc-kmp (com.shepeliev.webrtckmp) stats: the report a peer connection gives of its transport, senders and receivers.
package com.shepeliev.webrtckmp

class RtcStats(
    val timestampUs: Long,
    val type: String,
    val id: String,
    val members: Map<String, Any>,
) {
    override fun toString(): String = "RtcStats(type=$type, id=$id, members=$members)"
}

class RtcStatsReport(val stats: Map<String, RtcStats>) {
    override fun toString(): String = "RtcStatsReport(${stats.values})"
}
