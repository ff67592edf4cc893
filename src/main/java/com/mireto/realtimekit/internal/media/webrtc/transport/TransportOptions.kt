/*
 * Holds optional transport settings; every field defaults to null and is readable only within the
 * module.
 */
package com.mireto.realtimekit.internal.media.webrtc.transport

import com.shepeliev.webrtckmp.IceServer
import com.shepeliev.webrtckmp.IceTransportPolicy

class TransportOptions(
  internal val iceServers: List<IceServer>? = null,
  internal val iceTransportPolicy: IceTransportPolicy? = null,
  internal val additionalSettings: Map<String, Any>? = null,
  internal val proprietaryConstraints: Any? = null,
  internal val appData: Map<String, Any>? = null
)
