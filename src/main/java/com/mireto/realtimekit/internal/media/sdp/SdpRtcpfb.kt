package com.mireto.realtimekit.internal.media.sdp

/**
 * <label>a=rtcp-fb:<payload type> <feedback type></label><br/>
 * where <br/>
 * <ul>
 * <li><payload type> is a wildcard whose effect is to indicate that the rtcp-fb attribute specified applies to every payload type.</li>
 * <li><feedback type> - Specifies the type of feedback message that may be sent.</li>
 * </ul>
 */
data class SdpRtcpfb(
    val payload: String,
    val type: String,
    val subtype: String?
)
