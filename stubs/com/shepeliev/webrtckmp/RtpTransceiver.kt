// Stand-in for webrtc-kmp (com.shepeliev.webrtckmp) transceivers, senders and receivers: the state a peer connection writes its SDP from.
package com.shepeliev.webrtckmp

import java.util.UUID
import kotlin.random.Random

enum class RtpTransceiverDirection(internal val sends: Boolean, internal val receives: Boolean) {
    SendRecv(true, true),
    SendOnly(true, false),
    RecvOnly(false, true),
    Inactive(false, false),
}

class CommonRtpTransceiverInit(
    val direction: RtpTransceiverDirection,
    val streams: List<MediaStream>,
    val sendEncodings: List<RtpEncodingParameters>,
)

class RtpEncodingParameters(
    var rid: String?,
    var active: Boolean,
    var bitratePriority: Double,
    var networkPriority: Int,
    var maxBitrateBps: Int?,
    var minBitrateBps: Int?,
    var maxFramerate: Int?,
    var numTemporalLayers: Int?,
    var scaleResolutionDownBy: Double?,
    val ssrc: Long?,
) {
    override fun toString(): String =
        "RtpEncodingParameters(rid=$rid, active=$active, maxBitrateBps=$maxBitrateBps, maxFramerate=$maxFramerate, " +
            "scaleResolutionDownBy=$scaleResolutionDownBy)"
}

fun defaultRtpEncoding(): RtpEncodingParameters =
    RtpEncodingParameters(
        rid = null,
        active = true,
        bitratePriority = 1.0,
        networkPriority = 1,
        maxBitrateBps = null,
        minBitrateBps = null,
        maxFramerate = null,
        numTemporalLayers = null,
        scaleResolutionDownBy = null,
        ssrc = null,
    )

class RtpCodecParameters(val payloadType: Int, val mimeType: String, val clockRate: Int?)

class RtpParameters(val encodings: List<RtpEncodingParameters>)

class RtpSender internal constructor(
    track: MediaStreamTrack?,
    internal val streamIds: List<String>,
    encodings: List<RtpEncodingParameters>,
) {
    val id: String = UUID.randomUUID().toString()
    var track: MediaStreamTrack? = track
        private set
    var parameters: RtpParameters = RtpParameters(encodings.ifEmpty { listOf(defaultRtpEncoding()) })
    internal val ssrc: Long = Random.nextLong(1, 0xFFFFFFFFL)

    fun replaceTrack(track: MediaStreamTrack?) {
        // The stub only stores the new track; the library's replaceTrack also hands it to the
        // native sender.
        this.track = track
    }
}

class RtpReceiver internal constructor(val track: MediaStreamTrack) {
    val id: String = UUID.randomUUID().toString()
}

class RtpTransceiver internal constructor(
    val mid: String,
    internal val kind: MediaStreamTrackKind,
    var direction: RtpTransceiverDirection,
    val sender: RtpSender,
    val receiver: RtpReceiver,
) {
    /** Whether the remote end sends on this transceiver, as far as the last applied description says. */
    internal var remoteSends = false
}
