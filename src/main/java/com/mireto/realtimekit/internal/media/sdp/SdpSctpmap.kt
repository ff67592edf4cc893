package com.mireto.realtimekit.internal.media.sdp

/**
 * <label>a=sctpmap: <SCTP-port> <app> <max-message-size></label><br/>
 * Attribute used to establish SCTP.
 * @param sctpmapNumber Value of the a=sctpmap property
 */
data class SdpSctpmap(val sctpmapNumber: String)
