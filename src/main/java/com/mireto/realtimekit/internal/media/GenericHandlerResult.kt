/*
 * Carries an offer to send to the remote side and a callback that applies its answer.
 */
package com.mireto.realtimekit.internal.media

import com.shepeliev.webrtckmp.SessionDescription

internal open class GenericHandlerResult(
    internal open val offerSdp: SessionDescription,
    internal open val callback: suspend (SessionDescription) -> Any?,
)
