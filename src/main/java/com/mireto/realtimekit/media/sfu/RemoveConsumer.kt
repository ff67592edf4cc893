/*
 * Removes the entry keyed by this consumer's id and returns whatever was stored there, or null if
 * nothing was.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId

internal fun removeConsumer(consumers: MutableMap<ConsumerId, Consumer>, consumer: Consumer): Consumer? {
    return consumers.remove(consumer.id)
}
