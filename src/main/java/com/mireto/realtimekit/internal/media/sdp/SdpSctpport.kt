package com.mireto.realtimekit.internal.media.sdp

/**
 * <label>a=sctp-port</label>
 * This attribute is used to establish SCTP
 * @param value Value of the a=sctp-port property
 */
data class SdpSctpport(internal val value: Long)
