package com.mireto.realtimekit.internal.media.sdp

/**
 * A parsed SDP: the session lines up to the first m= line, kept as they are, and one SdpMedia per
 * media section. write() joins them with the line break and final line break of the input, so an
 * unchanged session is written back exactly as it was given.
 */
internal class SdpSession(sdp: String) {
    // "\r\n" as SDP prescribes, or "\n" for a description written with bare line feeds.
    private val separator = if (sdp.contains("\r\n")) "\r\n" else "\n"
    private val endsWithSeparator = sdp.endsWith(separator)
    private val session: List<String>
    var media: MutableList<SdpMedia> = mutableListOf()

    init {
        val lines = sdp.removeSuffix(separator).split(separator)
        val firstMedia = lines.indexOfFirst { it.startsWith("m=") }.takeIf { it != -1 } ?: lines.size
        session = lines.subList(0, firstMedia)
        var start = firstMedia
        for (end in firstMedia + 1..lines.size) {
            if (end == lines.size || lines[end].startsWith("m=")) {
                media.add(SdpMedia(lines.subList(start, end)))
                start = end
            }
        }
    }

    fun write(): String =
        (session + media.flatMap { it.write() }).joinToString(separator) + if (endsWithSeparator) separator else ""
}
