package com.mireto.realtimekit.internal.media.sdp

/**
 * <label>a=rtcp:<port> [<nettype> <addrtype> <connection-address>]</label><br/>
 * This field may be used to specify the address details of the RTCP data channel, where the m= line (and related attributes) describe the RTP/UDP/IP data channel.
 */
data class SdpRtcp(
    val port: Long,
    val netType: String?,
    val ipVer: Long?,
    val address: String?
)
