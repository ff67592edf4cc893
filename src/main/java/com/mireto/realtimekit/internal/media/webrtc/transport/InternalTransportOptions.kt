/*
 * Holds the settings for one WebRTC transport: transceiver direction, ICE servers and transport
 * policy, plus optional extra settings, constraints and app data.
 */
package com.mireto.realtimekit.internal.media.webrtc.transport

import com.shepeliev.webrtckmp.IceServer
import com.shepeliev.webrtckmp.IceTransportPolicy
import com.shepeliev.webrtckmp.RtpTransceiverDirection

/**
 * Only id has a default; callers must pass every other argument, even the nullable ones.
 */
internal class InternalTransportOptions(
  internal val id: String? = null,
  internal val direction: RtpTransceiverDirection,
  internal val iceServers: List<IceServer>,
  internal val iceTransportPolicy: IceTransportPolicy?,
  internal val additionalSettings: Map<String,Any>?,
  internal val proprietaryConstraints: Any?,
  internal val appData: Map<String, Any>?,
)
