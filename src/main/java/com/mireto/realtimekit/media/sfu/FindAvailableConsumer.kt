/*
 * Looks up a consumer by its raw string id, wrapped as a ConsumerId key, and returns null when the
 * id is absent.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId

internal fun findAvailableConsumer(consumers: Map<ConsumerId, Consumer>, id: String): Consumer? {
    return consumers[ConsumerId(id)]
}
