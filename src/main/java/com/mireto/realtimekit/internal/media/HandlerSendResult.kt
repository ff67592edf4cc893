/*
 * Send negotiation result that also carries the new transceiver's mid, the key that later sender
 * calls pass as localId.
 */
package com.mireto.realtimekit.internal.media

import com.shepeliev.webrtckmp.SessionDescription

internal class HandlerSendResult(
    internal val mid: String,
    internal override val offerSdp: SessionDescription,
    internal override val callback: suspend (SessionDescription) -> Any?,
) : GenericHandlerResult(offerSdp, callback)
