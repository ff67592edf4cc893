/*
 * Closes each still-open consumer and empties the map, suspending on each close in turn.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId

internal suspend fun destroyConsumers(consumers: MutableMap<ConsumerId, Consumer>) {
    val iterator = consumers.values.iterator()
    while (iterator.hasNext()) {
        val consumer = iterator.next()
        if (!consumer.closed) {
            consumer.close("disconnection cleanup")
        }
        // Removing through the iterator avoids a ConcurrentModificationException, and consumers
        // that were already closed are removed without being closed again.
        iterator.remove()
    }
}
