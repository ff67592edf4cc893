/*
 * Finds the consumer with the given string id that should be handled, and returns null if no entry
 * matches.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId

internal fun findConsumerToHandle(consumers: Map<ConsumerId, Consumer>, consumerId: String): Consumer? {
    return consumers[ConsumerId(consumerId)]
}
