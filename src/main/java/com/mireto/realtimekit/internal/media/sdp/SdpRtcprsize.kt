package com.mireto.realtimekit.internal.media.sdp

/**
 * <label>a=rtcp-rsize</label>
 *
 * @param value Value of the a=rtcp-rsize property
 */
@JvmInline
value class SdpRtcprsize(private val value: String)
