package com.mireto.realtimekit.internal.media.sdp

/**
 * <label>a=rtpmap:<payload type> <encoding name>/<clock rate> [/<encoding parameters>]</label><br/>
 * This attribute maps from an RTP payload type number to an encoding name denoting the payload format to be used.
 */
data class SdpRtp(
    val payload: Long,
    val codec: String,
    val rate: Long?,
    val encoding: String?
)
