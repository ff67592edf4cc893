/*
 * Returns the producer stored under the given type, or null when that type has no entry.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal fun findRemoveProducer(
  map: Map<ProducerType, Producer>,
  type: ProducerType,
): Producer? = map[type]
