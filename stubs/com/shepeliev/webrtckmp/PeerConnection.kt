// Stand-in for webrtc-kmp (com.shepeliev.webrtckmp) PeerConnection: offers and answers are SDP text written from the transceivers, ICE connects once both descriptions are set, no media flows.
package com.shepeliev.webrtckmp

import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import kotlinx.coroutines.flow.Flow

enum class BundlePolicy { MaxBundle }

enum class RtcpMuxPolicy { Require }

enum class IceTransportPolicy { All }

enum class IceConnectionState { New, Checking, Connected, Completed, Failed, Disconnected, Closed }

enum class IceGatheringState { New, Gathering, Complete }

enum class SignalingState { Stable, HaveLocalOffer, HaveRemoteOffer, Closed }

enum class SessionDescriptionType { Offer, Pranswer, Answer, Rollback }

class SessionDescription(val type: SessionDescriptionType, val sdp: String) {
    override fun toString(): String = "SessionDescription(type=$type, sdp=$sdp)"
}

class IceServer(val urls: List<String>, val username: String = "", val password: String = "")

class IceCandidate(val sdpMid: String, val sdpMLineIndex: Int, val candidate: String) {
    override fun toString(): String = "IceCandidate(sdpMid=$sdpMid, sdpMLineIndex=$sdpMLineIndex, candidate=$candidate)"
}

class RtcConfiguration(
    val iceServers: List<IceServer> = emptyList(),
    val iceTransportPolicy: IceTransportPolicy = IceTransportPolicy.All,
    val bundlePolicy: BundlePolicy = BundlePolicy.MaxBundle,
    val rtcpMuxPolicy: RtcpMuxPolicy = RtcpMuxPolicy.Require,
)

class OfferAnswerOptions

class TrackEvent(
    val mid: String,
    val receiver: RtpReceiver,
    val streams: List<MediaStream>,
    val track: MediaStreamTrack?,
    val transceiver: RtpTransceiver?,
)

/**
 * rtcConfiguration is only stored: ICE servers and policies change nothing here, unlike the
 * library, which hands them to the native connection.
 */
class PeerConnection(val rtcConfiguration: RtcConfiguration = RtcConfiguration()) {
    private val lock = Any()
    private val sessionId = Random.nextLong(1, Long.MAX_VALUE).toString()
    private var sessionVersion = 1L
    private val iceUfrag = randomToken(4)
    private val icePwd = randomToken(24)
    private val fingerprint = (1..32).joinToString(":") { "%02X".format(Random.nextInt(256)) }
    private val cname = randomToken(16)

    var localDescription: SessionDescription? = null
        private set
    var remoteDescription: SessionDescription? = null
        private set

    @Volatile
    var signalingState: SignalingState = SignalingState.Stable
        private set

    @Volatile
    var iceConnectionState: IceConnectionState = IceConnectionState.New
        private set

    var iceGatheringState: IceGatheringState = IceGatheringState.New
        private set

    private val transceivers = mutableListOf<RtpTransceiver>()

    /** The mids in the order of the m-lines; a mid keeps its place once it has one. */
    private val sections = mutableListOf<String>()
    private var dataMid: String? = null
    private val dataChannels = mutableListOf<DataChannel>()
    private var remoteSections: List<RemoteSection> = emptyList()

    @Volatile
    private var remoteSessionId: String? = null
    private var nextMid = 0
    private var nextChannelId = 0
    private var closed = false

    internal val trackEvents = EventFlow<TrackEvent>()
    internal val iceCandidateEvents = EventFlow<IceCandidate>()
    internal val removedIceCandidateEvents = EventFlow<List<IceCandidate>>()
    internal val iceConnectionEvents = EventFlow<IceConnectionState>()
    internal val iceGatheringEvents = EventFlow<IceGatheringState>()
    internal val signalingEvents = EventFlow<SignalingState>()
    internal val negotiationNeededEvents = EventFlow<Unit>()
    internal val dataChannelEvents = EventFlow<DataChannel>()

    init {
        peers[sessionId] = this
    }

    /** Null once the connection is closed. */
    fun addTransceiver(
        track: MediaStreamTrack?,
        kind: MediaStreamTrackKind,
        init: CommonRtpTransceiverInit,
    ): RtpTransceiver? {
        val transceiver =
            synchronized(lock) {
                if (closed) return null
                newTransceiver(
                    allocateMid(),
                    kind,
                    init.direction,
                    RtpSender(track, init.streams.map { it.id }, init.sendEncodings),
                    null,
                )
            }
        negotiationNeededEvents.emit(Unit)
        return transceiver
    }

    fun removeTrack(sender: RtpSender): Boolean {
        val transceiver = synchronized(lock) { transceivers.find { it.sender === sender } } ?: return false
        sender.replaceTrack(null)
        transceiver.direction =
            when (transceiver.direction) {
                RtpTransceiverDirection.SendRecv -> RtpTransceiverDirection.RecvOnly
                RtpTransceiverDirection.SendOnly -> RtpTransceiverDirection.Inactive
                else -> transceiver.direction
            }
        negotiationNeededEvents.emit(Unit)
        return true
    }

    /** Null once the connection is closed. */
    fun createDataChannel(label: String): DataChannel? {
        val channel =
            synchronized(peers) {
                synchronized(lock) {
                    if (closed) return null
                    DataChannel(label, nextChannelId++).also {
                        it.createdHere = true
                        dataChannels.add(it)
                    }
                }
            }
        if (dataMid == null) negotiationNeededEvents.emit(Unit)
        linkDataChannels()
        return channel
    }

    suspend fun createOffer(options: OfferAnswerOptions): SessionDescription =
        synchronized(lock) {
            check(!closed) { "PeerConnection is closed" }
            transceivers.forEach { if (it.mid !in sections) sections.add(it.mid) }
            if (dataChannels.isNotEmpty() && dataMid == null) {
                dataMid = allocateMid().also { sections.add(it) }
            }
            val media =
                sections.mapNotNull { mid ->
                    if (mid == dataMid) {
                        applicationSection(mid, 9, "actpass")
                    } else {
                        transceivers.find { it.mid == mid }?.let { t ->
                            val codecs = if (t.kind == MediaStreamTrackKind.Audio) AUDIO_CODECS else VIDEO_CODECS
                            // Codecs are fixed to Opus for audio and VP8 and H264 with RTX for
                            // video, whatever the device supports, where the library offers the
                            // codecs of its native encoders.
                            mediaSection(t, t.direction, 9, "actpass", codecs.first, codecs.second, codecs.third, rids = true)
                        }
                    }
                }
            SessionDescription(SessionDescriptionType.Offer, sessionText(media))
        }

    suspend fun createAnswer(options: OfferAnswerOptions): SessionDescription =
        synchronized(lock) {
            check(!closed) { "PeerConnection is closed" }
            check(signalingState == SignalingState.HaveRemoteOffer) { "No remote offer to answer" }
            val media =
                remoteSections.map { remote ->
                    val transceiver = transceivers.find { it.mid == remote.mid }
                    val port = if (remote.port == 0) 0 else 9
                    when {
                        remote.kind == "application" -> applicationSection(remote.mid, port, "active")
                        transceiver == null -> rejectedSection(remote)
                        else -> {
                            val direction =
                                directionOf(
                                    sends = transceiver.direction.sends && remote.direction.receives,
                                    receives = transceiver.direction.receives && remote.direction.sends,
                                )
                            // The answer repeats the remote payload types, codec lines and extmap
                            // lines unchanged, where the library keeps only what it supports
                            // itself.
                            mediaSection(
                                transceiver,
                                direction,
                                port,
                                "active",
                                remote.payloads,
                                remote.codecLines,
                                remote.extmapLines,
                                rids = false,
                            )
                        }
                    }
                }
            SessionDescription(SessionDescriptionType.Answer, sessionText(media))
        }

    suspend fun setLocalDescription(description: SessionDescription) {
        val firstDescription =
            synchronized(lock) {
                check(!closed) { "PeerConnection is closed" }
                val first = localDescription == null
                localDescription = description
                // The description type is not checked against the current signaling state, so a
                // local answer with no remote offer is accepted; the library rejects a description
                // set in the wrong state.
                signalingState =
                    when (description.type) {
                        SessionDescriptionType.Offer -> SignalingState.HaveLocalOffer
                        else -> SignalingState.Stable
                    }
                first
            }
        signalingEvents.emit(signalingState)
        if (firstDescription) gatherCandidates()
        connectWhenNegotiated()
    }

    suspend fun setRemoteDescription(description: SessionDescription) {
        val events = mutableListOf<TrackEvent>()
        synchronized(lock) {
            check(!closed) { "PeerConnection is closed" }
            val isOffer = description.type == SessionDescriptionType.Offer
            // Malformed SDP is not rejected: unknown lines are skipped and a section without a=mid
            // takes its index as mid, where the library fails the call.
            val parsed = parseSdp(description.sdp)
            remoteDescription = description
            remoteSessionId = parsed.sessionId
            remoteSections = parsed.sections
            for (remote in parsed.sections) {
                if (isOffer && remote.mid !in sections) sections.add(remote.mid)
                if (remote.kind == "application") {
                    if (dataMid == null) dataMid = remote.mid
                    continue
                }
                val kind =
                    when (remote.kind) {
                        "audio" -> MediaStreamTrackKind.Audio
                        "video" -> MediaStreamTrackKind.Video
                        else -> continue
                    }
                val transceiver =
                    transceivers.find { it.mid == remote.mid }
                        ?: if (isOffer) {
                            newTransceiver(
                                remote.mid,
                                kind,
                                RtpTransceiverDirection.RecvOnly,
                                RtpSender(null, emptyList(), emptyList()),
                                remote.trackId,
                            )
                        } else {
                            continue
                        }
                val remoteSends = remote.port != 0 && remote.direction.sends
                if (remoteSends && transceiver.direction.receives && !transceiver.remoteSends) {
                    val track = transceiver.receiver.track
                    val streams =
                        remote.streamId?.takeIf { it != "-" }?.let { listOf(MediaStream(it).apply { addTrack(track) }) }
                            ?: emptyList()
                    events.add(TrackEvent(transceiver.mid, transceiver.receiver, streams, track, transceiver))
                }
                transceiver.remoteSends = remoteSends
                if (remote.port == 0) transceiver.receiver.track.stop()
            }
            signalingState = if (isOffer) SignalingState.HaveRemoteOffer else SignalingState.Stable
        }
        signalingEvents.emit(signalingState)
        events.forEach { trackEvents.emit(it) }
        connectWhenNegotiated()
    }

    /** Candidates are accepted once there is a remote description. */
    suspend fun addIceCandidate(candidate: IceCandidate): Boolean =
        synchronized(lock) { !closed && remoteDescription != null }

    suspend fun getStats(): RtcStatsReport {
        val list = synchronized(lock) { transceivers.toList() }
        val stats = mutableListOf<RtcStats>()
        // Byte and packet counters are always zero and round-trip times 0.0, unlike the library's
        // measured values; dtlsState reads connected only while ICE is Connected.
        stats.add(stat("transport", "T01", "dtlsState" to if (iceConnectionState == IceConnectionState.Connected) "connected" else "new", "bytesSent" to 0L, "bytesReceived" to 0L, "selectedCandidatePairId" to "CP01"))
        stats.add(stat("candidate-pair", "CP01", "transportId" to "T01", "state" to "succeeded", "nominated" to true, "bytesSent" to 0L, "bytesReceived" to 0L, "currentRoundTripTime" to 0.0, "totalRoundTripTime" to 0.0))
        list.forEach { t ->
            if (t.direction.sends && t.sender.track != null) stats.add(outboundStat(t))
            if (t.remoteSends) stats.add(inboundStat(t))
        }
        return RtcStatsReport(stats.associateBy { it.id })
    }

    suspend fun getSenderStats(sender: RtpSender): RtcStatsReport {
        val transceiver = synchronized(lock) { transceivers.find { it.sender === sender } }
        return RtcStatsReport(listOfNotNull(transceiver?.let { outboundStat(it) }).associateBy { it.id })
    }

    suspend fun getReceiverStats(receiver: RtpReceiver): RtcStatsReport {
        val transceiver = synchronized(lock) { transceivers.find { it.receiver === receiver } }
        return RtcStatsReport(listOfNotNull(transceiver?.let { inboundStat(it) }).associateBy { it.id })
    }

    fun close() {
        val (receivers, channels) =
            synchronized(peers) {
                synchronized(lock) {
                    if (closed) return
                    closed = true
                    signalingState = SignalingState.Closed
                    iceConnectionState = IceConnectionState.Closed
                    peers.remove(sessionId)
                    transceivers.map { it.receiver } to dataChannels.toList()
                }
            }
        receivers.forEach { it.track.stop() }
        channels.forEach { it.close() }
        signalingEvents.emit(SignalingState.Closed)
        iceConnectionEvents.emit(IceConnectionState.Closed)
    }

    private fun newTransceiver(
        mid: String,
        kind: MediaStreamTrackKind,
        direction: RtpTransceiverDirection,
        sender: RtpSender,
        receiverTrackId: String?,
    ): RtpTransceiver {
        val trackId = receiverTrackId ?: UUID.randomUUID().toString()
        val track = if (kind == MediaStreamTrackKind.Audio) AudioTrack(trackId) else VideoTrack(trackId)
        return RtpTransceiver(mid, kind, direction, sender, RtpReceiver(track)).also { transceivers.add(it) }
    }

    private fun allocateMid(): String {
        while (true) {
            val mid = (nextMid++).toString()
            if (mid !in sections && transceivers.none { it.mid == mid } && remoteSections.none { it.mid == mid }) return mid
        }
    }

    private fun gatherCandidates() {
        val mid = synchronized(lock) { sections.firstOrNull() } ?: return
        iceGatheringState = IceGatheringState.Gathering
        iceGatheringEvents.emit(IceGatheringState.Gathering)
        val port = Random.nextInt(49152, 65536)
        // One host candidate on the loopback address with a random port is announced at once; the
        // library gathers host, reflexive and relay candidates from the network and the ICE
        // servers.
        iceCandidateEvents.emit(
            IceCandidate(mid, 0, "candidate:1 1 udp 2122260223 $address $port typ host generation 0 ufrag $iceUfrag"),
        )
        iceGatheringState = IceGatheringState.Complete
        iceGatheringEvents.emit(IceGatheringState.Complete)
    }

    /** ICE connects the first time both descriptions are set and the signaling is stable. */
    private fun connectWhenNegotiated() {
        val connectNow =
            synchronized(lock) {
                if (closed || iceConnectionState != IceConnectionState.New) return@synchronized false
                if (signalingState != SignalingState.Stable || localDescription == null || remoteDescription == null) {
                    return@synchronized false
                }
                iceConnectionState = IceConnectionState.Connected
                true
            }
        if (connectNow) {
            // Checking and Connected follow each other with no connectivity checks and no traffic,
            // where the library reaches Connected only after ICE checks succeed.
            iceConnectionEvents.emit(IceConnectionState.Checking)
            iceConnectionEvents.emit(IceConnectionState.Connected)
        }
        linkDataChannels()
    }

    /**
     * When the other end of this connection lives in this process and both ends are connected, each
     * channel made on one end gets its counterpart on the other end, and both open.
     */
    private fun linkDataChannels() {
        val announced = mutableListOf<Pair<PeerConnection, DataChannel>>()
        val opened = mutableListOf<DataChannel>()
        synchronized(peers) {
            // A remote end in another process never links, so its channels stay Connecting, while
            // the library opens them over SCTP across the network.
            val peer = remoteSessionId?.let { peers[it] } ?: return
            if (peer.remoteSessionId != sessionId) return
            if (iceConnectionState != IceConnectionState.Connected || peer.iceConnectionState != IceConnectionState.Connected) return
            for ((from, to) in listOf(this to peer, peer to this)) {
                for (channel in from.dataChannels.toList()) {
                    if (!channel.createdHere || channel.counterpart != null || channel.readyState != DataChannelState.Connecting) continue
                    val other = DataChannel(channel.label, channel.id)
                    channel.counterpart = other
                    other.counterpart = channel
                    to.dataChannels.add(other)
                    announced.add(to to other)
                    opened.add(channel)
                    opened.add(other)
                }
            }
        }
        announced.forEach { (pc, channel) -> pc.dataChannelEvents.emit(channel) }
        opened.forEach { it.open() }
    }

    private fun sessionText(media: List<String>): String {
        val bundle = media.filter { it.split(" ")[1] != "0" }.map { midOf(it) }
        val out = StringBuilder()
        out.append("v=0\r\n")
        out.append("o=- $sessionId ${sessionVersion++} IN IP4 $address\r\n")
        out.append("s=-\r\n")
        out.append("t=0 0\r\n")
        if (bundle.isNotEmpty()) out.append("a=group:BUNDLE ${bundle.joinToString(" ")}\r\n")
        media.forEach { out.append(it) }
        return out.toString()
    }

    private fun midOf(section: String): String =
        section.lineSequence().first { it.startsWith("a=mid:") }.removePrefix("a=mid:")

    private fun transportLines(out: StringBuilder, mid: String, setup: String) {
        out.append("c=IN IP4 $address\r\n")
        out.append("a=ice-ufrag:$iceUfrag\r\n")
        out.append("a=ice-pwd:$icePwd\r\n")
        out.append("a=ice-options:trickle\r\n")
        out.append("a=fingerprint:sha-256 $fingerprint\r\n")
        out.append("a=setup:$setup\r\n")
        out.append("a=mid:$mid\r\n")
    }

    private fun applicationSection(mid: String, port: Int, setup: String): String {
        val out = StringBuilder("m=application $port UDP/DTLS/SCTP webrtc-datachannel\r\n")
        transportLines(out, mid, setup)
        out.append("a=sctp-port:5000\r\n")
        out.append("a=max-message-size:262144\r\n")
        return out.toString()
    }

    private fun rejectedSection(remote: RemoteSection): String {
        val out = StringBuilder("m=${remote.kind} 0 ${remote.proto} ${remote.payloads}\r\n")
        transportLines(out, remote.mid, "active")
        out.append("a=inactive\r\n")
        return out.toString()
    }

    private fun mediaSection(
        transceiver: RtpTransceiver,
        direction: RtpTransceiverDirection,
        port: Int,
        setup: String,
        payloads: String,
        codecLines: List<String>,
        extmapLines: List<String>,
        rids: Boolean,
    ): String {
        val kind = if (transceiver.kind == MediaStreamTrackKind.Audio) "audio" else "video"
        val out = StringBuilder("m=$kind $port UDP/TLS/RTP/SAVPF $payloads\r\n")
        transportLines(out, transceiver.mid, setup)
        extmapLines.forEach { out.append(it).append("\r\n") }
        out.append("a=${sdpDirection(direction)}\r\n")
        val sender = transceiver.sender
        val streamId = sender.streamIds.firstOrNull() ?: "-"
        val trackId = sender.track?.id ?: sender.id
        if (direction.sends) out.append("a=msid:$streamId $trackId\r\n")
        out.append("a=rtcp-mux\r\n")
        if (kind == "video") out.append("a=rtcp-rsize\r\n")
        codecLines.forEach { out.append(it).append("\r\n") }
        if (direction.sends) {
            val ridList = sender.parameters.encodings.mapNotNull { it.rid }
            if (rids && ridList.size > 1) {
                ridList.forEach { out.append("a=rid:$it send\r\n") }
                out.append("a=simulcast:send ${ridList.joinToString(";")}\r\n")
            }
            out.append("a=ssrc:${sender.ssrc} cname:$cname\r\n")
            out.append("a=ssrc:${sender.ssrc} msid:$streamId $trackId\r\n")
        }
        return out.toString()
    }

    private fun outboundStat(transceiver: RtpTransceiver): RtcStats {
        val kind = if (transceiver.kind == MediaStreamTrackKind.Audio) "audio" else "video"
        return stat(
            "outbound-rtp",
            "OT${transceiver.mid}",
            "ssrc" to transceiver.sender.ssrc,
            "kind" to kind,
            "mediaType" to kind,
            "mid" to transceiver.mid,
            "transportId" to "T01",
            "trackIdentifier" to (transceiver.sender.track?.id ?: ""),
            "active" to (transceiver.sender.track != null),
            "packetsSent" to 0L,
            "bytesSent" to 0L,
        )
    }

    private fun inboundStat(transceiver: RtpTransceiver): RtcStats {
        val kind = if (transceiver.kind == MediaStreamTrackKind.Audio) "audio" else "video"
        return stat(
            "inbound-rtp",
            "IT${transceiver.mid}",
            "kind" to kind,
            "mediaType" to kind,
            "mid" to transceiver.mid,
            "transportId" to "T01",
            "trackIdentifier" to transceiver.receiver.track.id,
            "packetsReceived" to 0L,
            "bytesReceived" to 0L,
            "packetsLost" to 0,
            "jitter" to 0.0,
        )
    }

    private fun stat(type: String, id: String, vararg members: Pair<String, Any>): RtcStats =
        RtcStats(System.currentTimeMillis() * 1000, type, id, mapOf(*members))

    private class RemoteSection(
        val kind: String,
        val port: Int,
        val proto: String,
        val payloads: String,
        val mid: String,
        val direction: RtpTransceiverDirection,
        val streamId: String?,
        val trackId: String?,
        val codecLines: List<String>,
        val extmapLines: List<String>,
    )

    private class RemoteSdp(val sessionId: String?, val sections: List<RemoteSection>)

    private companion object {
        /** Connections of this process by their SDP session id, so two ends of one pair find each other. */
        val peers = ConcurrentHashMap<String, PeerConnection>()

        val address: String = InetAddress.getLoopbackAddress().hostAddress ?: "localhost"

        val AUDIO_CODECS =
            Triple(
                "111",
                listOf(
                    "a=rtpmap:111 opus/48000/2",
                    "a=rtcp-fb:111 transport-cc",
                    "a=fmtp:111 minptime=10;useinbandfec=1",
                ),
                listOf(
                    "a=extmap:1 urn:ietf:params:rtp-hdrext:ssrc-audio-level",
                    "a=extmap:2 http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time",
                    "a=extmap:3 http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01",
                    "a=extmap:4 urn:ietf:params:rtp-hdrext:sdes:mid",
                ),
            )

        val VIDEO_CODECS =
            Triple(
                "96 97 102 103",
                listOf("96" to "VP8/90000", "102" to "H264/90000").flatMap { (pt, codec) ->
                    listOf(
                        "a=rtpmap:$pt $codec",
                        "a=rtcp-fb:$pt goog-remb",
                        "a=rtcp-fb:$pt transport-cc",
                        "a=rtcp-fb:$pt ccm fir",
                        "a=rtcp-fb:$pt nack",
                        "a=rtcp-fb:$pt nack pli",
                    ) +
                        (if (pt == "102") listOf("a=fmtp:102 level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f") else emptyList()) +
                        listOf("a=rtpmap:${pt.toInt() + 1} rtx/90000", "a=fmtp:${pt.toInt() + 1} apt=$pt")
                },
                listOf(
                    "a=extmap:2 http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time",
                    "a=extmap:3 http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01",
                    "a=extmap:4 urn:ietf:params:rtp-hdrext:sdes:mid",
                    "a=extmap:10 urn:ietf:params:rtp-hdrext:sdes:rtp-stream-id",
                    "a=extmap:11 urn:ietf:params:rtp-hdrext:sdes:repaired-rtp-stream-id",
                ),
            )

        fun randomToken(length: Int): String {
            val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            return (1..length).map { chars[Random.nextInt(chars.length)] }.joinToString("")
        }

        fun directionOf(sends: Boolean, receives: Boolean): RtpTransceiverDirection =
            RtpTransceiverDirection.entries.first { it.sends == sends && it.receives == receives }

        fun sdpDirection(direction: RtpTransceiverDirection): String =
            when (direction) {
                RtpTransceiverDirection.SendRecv -> "sendrecv"
                RtpTransceiverDirection.SendOnly -> "sendonly"
                RtpTransceiverDirection.RecvOnly -> "recvonly"
                RtpTransceiverDirection.Inactive -> "inactive"
            }

        /** Reads what the answer and the track events need; lines may end in CRLF or LF. */
        fun parseSdp(sdp: String): RemoteSdp {
            var sessionId: String? = null
            val sections = mutableListOf<RemoteSection>()
            var mline: List<String>? = null
            var mid: String? = null
            var direction = RtpTransceiverDirection.SendRecv
            var streamId: String? = null
            var trackId: String? = null
            var codecLines = mutableListOf<String>()
            var extmapLines = mutableListOf<String>()

            fun finishSection() {
                val m = mline ?: return
                sections.add(
                    RemoteSection(
                        kind = m[0],
                        port = m.getOrNull(1)?.toIntOrNull() ?: 0,
                        proto = m.getOrNull(2) ?: "",
                        payloads = m.drop(3).joinToString(" "),
                        mid = mid ?: sections.size.toString(),
                        direction = direction,
                        streamId = streamId,
                        trackId = trackId,
                        codecLines = codecLines,
                        extmapLines = extmapLines,
                    ),
                )
            }

            for (line in sdp.split("\n").map { it.trimEnd('\r') }) {
                when {
                    line.startsWith("o=") -> if (mline == null) sessionId = line.split(" ").getOrNull(1)
                    line.startsWith("m=") -> {
                        finishSection()
                        mline = line.removePrefix("m=").split(" ").filter { it.isNotEmpty() }
                        mid = null
                        direction = RtpTransceiverDirection.SendRecv
                        streamId = null
                        trackId = null
                        codecLines = mutableListOf()
                        extmapLines = mutableListOf()
                    }
                    mline == null -> Unit
                    line.startsWith("a=mid:") -> mid = line.removePrefix("a=mid:").trim()
                    line == "a=sendrecv" -> direction = RtpTransceiverDirection.SendRecv
                    line == "a=sendonly" -> direction = RtpTransceiverDirection.SendOnly
                    line == "a=recvonly" -> direction = RtpTransceiverDirection.RecvOnly
                    line == "a=inactive" -> direction = RtpTransceiverDirection.Inactive
                    line.startsWith("a=msid:") -> {
                        val ids = line.removePrefix("a=msid:").trim().split(" ")
                        streamId = ids[0]
                        trackId = ids.getOrNull(1) ?: trackId
                    }
                    line.startsWith("a=ssrc:") && line.contains(" msid:") && trackId == null -> {
                        val ids = line.substringAfter(" msid:").trim().split(" ")
                        streamId = ids[0]
                        trackId = ids.getOrNull(1)
                    }
                    line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:") ->
                        codecLines.add(line)
                    line.startsWith("a=extmap:") -> extmapLines.add(line)
                }
            }
            finishSection()
            return RemoteSdp(sessionId, sections)
        }
    }
}

val PeerConnection.onTrack: Flow<TrackEvent>
    get() = trackEvents.flow

val PeerConnection.onIceCandidate: Flow<IceCandidate>
    get() = iceCandidateEvents.flow

/**
 * Nothing in this stub emits removed candidates, so this flow stays silent, unlike the library,
 * which reports candidates the native stack drops.
 */
val PeerConnection.onRemovedIceCandidates: Flow<List<IceCandidate>>
    get() = removedIceCandidateEvents.flow

val PeerConnection.onIceConnectionStateChange: Flow<IceConnectionState>
    get() = iceConnectionEvents.flow

val PeerConnection.onIceGatheringState: Flow<IceGatheringState>
    get() = iceGatheringEvents.flow

val PeerConnection.onSignalingStateChange: Flow<SignalingState>
    get() = signalingEvents.flow

val PeerConnection.onNegotiationNeeded: Flow<Unit>
    get() = negotiationNeededEvents.flow

val PeerConnection.onDataChannel: Flow<DataChannel>
    get() = dataChannelEvents.flow
