/*
 * Settings for a handler's init. Direction decides which methods may be called, ICE values apply
 * unless additionalSettings overrides them, and onTrackHandler receives each incoming track event.
 */
package com.mireto.realtimekit.internal.media

import com.shepeliev.webrtckmp.IceServer
import com.shepeliev.webrtckmp.IceTransportPolicy
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import com.shepeliev.webrtckmp.TrackEvent

internal class HandlerRunOptions(
    internal val direction: RtpTransceiverDirection,
    internal val iceServers: List<IceServer>?,
    internal val iceTransportPolicy: IceTransportPolicy?,
    internal val additionalSettings: Map<String, Any>?,
    internal val proprietaryConstraints: Any?,
    internal val onTrackHandler: suspend (TrackEvent) -> Unit,
)
