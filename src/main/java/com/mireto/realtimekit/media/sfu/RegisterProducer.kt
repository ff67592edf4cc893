/*
 * Stores a producer under its type and reports whether it stayed registered.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal fun registerProducer(
    producers: MutableMap<ProducerType, Producer>,
    producerType: ProducerType,
    producer: Producer
): Boolean {
    // Storing first replaces any earlier producer of this type; if the new one is already closed,
    // the slot ends up empty rather than restoring the old one.
    producers[producerType] = producer
    if (producer.closed) {
        producers.remove(producerType)
        return false
    }
    return true
}
