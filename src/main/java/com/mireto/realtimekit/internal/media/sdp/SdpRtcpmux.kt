package com.mireto.realtimekit.internal.media.sdp

/**
 * <label>a=rtcp-mux</label><br/>
 *
 * @param value Value of the a=rtcp-mux property
 */
@JvmInline
value class SdpRtcpmux(private val value: String)
