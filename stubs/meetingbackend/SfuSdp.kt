// Stand-in for the meeting backend (not served, not rebuilt): the media server's side of the SDP exchange.
// It answers the SDK's transport offers section by section and writes the offers that add consumer tracks to
// a receive transport; no media flows.
package meetingbackend

/** One m-section, as read from the SDK's SDP or as the server writes it. */
internal data class SdpSection(
    val kind: String,
    val port: Int,
    val proto: String,
    val payloads: String,
    val mid: String,
    val direction: String,
    val codecLines: List<String>,
    val extmapLines: List<String>,
    /** The a=msid value ("stream track"), when the section carries one. */
    val msid: String? = null,
    val rids: List<String> = emptyList(),
    /** Set on the sections the server sends from: the ssrc of the track it forwards. */
    val ssrc: Long? = null,
) {
    val isApplication: Boolean get() = kind == "application"
}

/** What the server puts in every section it writes for one transport. */
internal class SdpIdentity(
    val address: String,
    val port: Int,
    val iceUfrag: String,
    val icePwd: String,
    val fingerprint: String,
) {
    val sessionId: Long = (1..Long.MAX_VALUE).random()
    var version: Long = 1
}

internal object SfuSdp {
    fun parse(sdp: String): List<SdpSection> {
        val sections = mutableListOf<SdpSection>()
        var m: List<String>? = null
        var mid: String? = null
        var direction = "sendrecv"
        var msid: String? = null
        var codecs = mutableListOf<String>()
        var extmaps = mutableListOf<String>()
        var rids = mutableListOf<String>()

        fun finish() {
            val mline = m ?: return
            sections += SdpSection(
                kind = mline[0],
                port = mline.getOrNull(1)?.toIntOrNull() ?: 0,
                proto = mline.getOrNull(2) ?: "UDP/TLS/RTP/SAVPF",
                payloads = mline.drop(3).joinToString(" "),
                mid = mid ?: sections.size.toString(),
                direction = direction,
                codecLines = codecs,
                extmapLines = extmaps,
                msid = msid,
                rids = rids,
            )
        }

        for (line in sdp.split("\n").map { it.trimEnd('\r') }) {
            when {
                line.startsWith("m=") -> {
                    finish()
                    m = line.removePrefix("m=").split(" ").filter { it.isNotEmpty() }
                    mid = null
                    direction = "sendrecv"
                    msid = null
                    codecs = mutableListOf()
                    extmaps = mutableListOf()
                    rids = mutableListOf()
                }
                m == null -> Unit
                line.startsWith("a=mid:") -> mid = line.removePrefix("a=mid:").trim()
                line in DIRECTIONS -> direction = line.removePrefix("a=")
                line.startsWith("a=msid:") -> msid = line.removePrefix("a=msid:").trim()
                line.startsWith("a=ssrc:") && line.contains(" msid:") && msid == null ->
                    msid = line.substringAfter(" msid:").trim()
                line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:") -> codecs += line
                line.startsWith("a=extmap:") -> extmaps += line
                line.startsWith("a=rid:") -> rids += line.removePrefix("a=rid:").substringBefore(" ")
            }
        }
        finish()
        return sections
    }

    /** The server's side of a section the SDK offered: the direction turned round, nothing sent from here. */
    fun answerSection(offered: SdpSection): SdpSection =
        offered.copy(direction = reverse(offered.direction), msid = null, ssrc = null)

    fun reverse(direction: String): String =
        when (direction) {
            "sendonly" -> "recvonly"
            "recvonly" -> "sendonly"
            else -> direction
        }

    /** Answers an offer of the SDK: every offered section in its order, seen from the server. */
    fun answer(offer: String, identity: SdpIdentity): String =
        write(parse(offer).map(::answerSection), identity, "answer")

    fun write(sections: List<SdpSection>, identity: SdpIdentity, type: String): String {
        val setup = if (type == "offer") "actpass" else "passive"
        val out = StringBuilder()
        out.append("v=0\r\n")
        out.append("o=- ${identity.sessionId} ${identity.version++} IN IP4 ${identity.address}\r\n")
        out.append("s=-\r\n")
        out.append("t=0 0\r\n")
        out.append("a=ice-lite\r\n")
        val bundle = sections.filter { it.port != 0 }.map { it.mid }
        if (bundle.isNotEmpty()) out.append("a=group:BUNDLE ${bundle.joinToString(" ")}\r\n")
        out.append("a=msid-semantic: WMS *\r\n")
        sections.forEachIndexed { index, section -> writeSection(out, section, identity, setup, index == 0) }
        return out.toString()
    }

    private fun writeSection(out: StringBuilder, s: SdpSection, identity: SdpIdentity, setup: String, first: Boolean) {
        val port = if (s.port == 0) 0 else identity.port
        if (s.isApplication) {
            out.append("m=application $port ${s.proto} ${s.payloads.ifEmpty { "webrtc-datachannel" }}\r\n")
        } else {
            out.append("m=${s.kind} $port ${s.proto} ${s.payloads}\r\n")
        }
        out.append("c=IN IP4 ${identity.address}\r\n")
        out.append("a=ice-ufrag:${identity.iceUfrag}\r\n")
        out.append("a=ice-pwd:${identity.icePwd}\r\n")
        out.append("a=fingerprint:sha-256 ${identity.fingerprint}\r\n")
        out.append("a=setup:$setup\r\n")
        out.append("a=mid:${s.mid}\r\n")
        if (s.isApplication) {
            out.append("a=sctp-port:5000\r\n")
            out.append("a=max-message-size:262144\r\n")
        } else {
            s.extmapLines.forEach { out.append(it).append("\r\n") }
            out.append("a=${if (port == 0) "inactive" else s.direction}\r\n")
            val sends = port != 0 && (s.direction == "sendonly" || s.direction == "sendrecv")
            if (sends && s.msid != null) out.append("a=msid:${s.msid}\r\n")
            out.append("a=rtcp-mux\r\n")
            if (s.kind == "video") out.append("a=rtcp-rsize\r\n")
            s.codecLines.forEach { out.append(it).append("\r\n") }
            if (s.rids.isNotEmpty() && s.direction == "recvonly") {
                s.rids.forEach { out.append("a=rid:$it recv\r\n") }
                out.append("a=simulcast:recv ${s.rids.joinToString(";")}\r\n")
            }
            if (sends && s.ssrc != null) {
                out.append("a=ssrc:${s.ssrc} cname:${identity.iceUfrag}\r\n")
                if (s.msid != null) out.append("a=ssrc:${s.ssrc} msid:${s.msid}\r\n")
            }
        }
        if (port != 0 && first) {
            out.append("a=candidate:1 1 udp 2130706431 ${identity.address} ${identity.port} typ host generation 0\r\n")
            out.append("a=end-of-candidates\r\n")
        }
    }

    /** The codec a section sends with, read from its first rtpmap and fmtp lines. */
    fun codecOf(section: SdpSection): Triple<Int, String, Int>? {
        val payload = section.payloads.split(" ").firstOrNull()?.toIntOrNull() ?: return null
        val rtpmap = section.codecLines.firstOrNull { it.startsWith("a=rtpmap:$payload ") } ?: return null
        val parts = rtpmap.substringAfter(" ").split("/")
        return Triple(payload, parts[0], parts.getOrNull(1)?.toIntOrNull() ?: 0)
    }

    fun fmtpOf(section: SdpSection, payload: Int): String? =
        section.codecLines.firstOrNull { it.startsWith("a=fmtp:$payload ") }?.substringAfter(" ")

    fun channelsOf(section: SdpSection, payload: Int): Int? =
        section.codecLines.firstOrNull { it.startsWith("a=rtpmap:$payload ") }?.split("/")?.getOrNull(2)?.toIntOrNull()

    private val DIRECTIONS = setOf("a=sendrecv", "a=sendonly", "a=recvonly", "a=inactive")
}
