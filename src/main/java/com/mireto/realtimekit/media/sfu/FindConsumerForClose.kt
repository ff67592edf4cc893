/*
 * Finds the consumer with the given string id so it can be closed, or returns null when there is
 * none.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId

internal fun findConsumerForClose(consumers: Map<ConsumerId, Consumer>, id: String): Consumer? {
    return consumers[ConsumerId(id)]
}
