/*
 * Clears a producer's type slot only under a condition.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

private suspend fun removeProducer(
  producers: MutableMap<ProducerType, Producer>,
  type: ProducerType,
  producer: Producer,
): Boolean {
  val current = producers[type]
  // Reference identity, not equals: if a different producer now holds the slot, it stays and false
  // is returned.
  return if (current === producer) {
    producers.remove(type)
    true
  } else {
    false
  }
}
