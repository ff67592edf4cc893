/*
 * Empties the caller's producer map in place, so later lookups by any type return null.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal fun clearLocalProducers(map: MutableMap<ProducerType, Producer>) {
  map.clear()
}
