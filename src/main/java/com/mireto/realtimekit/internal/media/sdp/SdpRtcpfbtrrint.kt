package com.mireto.realtimekit.internal.media.sdp

/**
 * <label>a=rtcp-fb:<payload type> trr-int <value></label><br/>
 * <ul>
 * <li><payload type> is a wildcard whose effect is to indicate that the rtcp-fb attribute specified applies to every payload type.</li>
 * <li><value> either a non-negative integer [valid range is [0,1,2,...,4294967295] (0 to 2^32 - 1)], indicating the RTCP bandwidth interval in milliseconds, or the value “4294967295”, indicating “infinity”.</li>
 * </ul>
 * @param value Value of the a=rtcp-fb property (trr-int case)
 */
data class SdpRtcpfbtrrint(
    val payload: String,
    internal val value: Long
)
