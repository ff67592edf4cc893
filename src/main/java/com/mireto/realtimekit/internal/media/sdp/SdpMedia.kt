package com.mireto.realtimekit.internal.media.sdp

/**
 * One media section of an SDP, from its m= line up to the next one. The members below are read
 * from their lines; every other line is kept as it is, so write() gives back the section unchanged
 * until a member is changed. A line counts as modelled only when it is written back exactly as it
 * was read, and a single-valued member takes only its first line.
 */
internal class SdpMedia internal constructor(lines: List<String>) {
    var mline: SdpMline? = null
    var mid: SdpMid? = null
    var msid: SdpMsid? = null
    var rtp: MutableList<SdpRtp> = mutableListOf()
    var fmtp: MutableList<SdpFmtp> = mutableListOf()
    var rtcpFb: MutableList<SdpRtcpfb> = mutableListOf()
    var ext: MutableList<SdpExt> = mutableListOf()
    var ssrcs: MutableList<SdpSsrcs> = mutableListOf()

    private enum class Field { MLINE, MID, MSID, RTP, FMTP, RTCP_FB, EXT, SSRCS }

    // The section's lines in order: a line not modelled is kept as SdpInvalid, a modelled one as
    // the member it went to.
    private val layout: MutableList<Any> = mutableListOf()

    init {
        lines.forEach { line -> layout += read(line) ?: SdpInvalid(line) }
    }

    private fun read(line: String): Field? {
        if (layout.isEmpty()) take(line, ::parseSdpMline) { it.toSdpLine() }?.let { mline = it; return Field.MLINE }
        if (mid == null) take(line, ::parseSdpMid) { it.toSdpLine() }?.let { mid = it; return Field.MID }
        if (msid == null) take(line, ::parseSdpMsid) { it.toSdpLine() }?.let { msid = it; return Field.MSID }
        take(line, ::parseSdpRtp) { it.toSdpLine() }?.let { rtp.add(it); return Field.RTP }
        take(line, ::parseSdpFmtp) { it.toSdpLine() }?.let { fmtp.add(it); return Field.FMTP }
        take(line, ::parseSdpRtcpfb) { it.toSdpLine() }?.let { rtcpFb.add(it); return Field.RTCP_FB }
        take(line, ::parseSdpExt) { it.toSdpLine() }?.let { ext.add(it); return Field.EXT }
        take(line, ::parseSdpSsrcs) { it.toSdpLine() }?.let { ssrcs.add(it); return Field.SSRCS }
        return null
    }

    // A line that does not parse (or overflows a number) or would be written back differently is
    // not modelled.
    private fun <T : Any> take(line: String, parse: (String) -> T?, write: (T) -> String): T? =
        runCatching { parse(line) }.getOrNull()?.takeIf { write(it) == line }

    private fun linesOf(field: Field): List<String> =
        when (field) {
            Field.MLINE -> listOfNotNull(mline?.toSdpLine())
            Field.MID -> listOfNotNull(mid?.toSdpLine())
            Field.MSID -> listOfNotNull(msid?.toSdpLine())
            Field.RTP -> rtp.map { it.toSdpLine() }
            Field.FMTP -> fmtp.map { it.toSdpLine() }
            Field.RTCP_FB -> rtcpFb.map { it.toSdpLine() }
            Field.EXT -> ext.map { it.toSdpLine() }
            Field.SSRCS -> ssrcs.map { it.toSdpLine() }
        }

    /**
     * The section's lines. A member's current lines take the places its lines had, in order; once
     * those run out the rest follow its last place, and a member that had no line in the section
     * puts its lines at the end.
     */
    internal fun write(): List<String> {
        val pending = Field.entries.associateWith { ArrayDeque(linesOf(it)) }
        val out = mutableListOf<String>()
        layout.forEachIndexed { index, entry ->
            if (entry is SdpInvalid) {
                out += entry.value
            } else {
                val queue = pending.getValue(entry as Field)
                if (index == layout.lastIndexOf(entry)) {
                    out += queue
                    queue.clear()
                } else {
                    queue.removeFirstOrNull()?.let { out += it }
                }
            }
        }
        pending.values.forEach { out += it }
        return out
    }
}
