/*
 * Stores a consumer in the given mutable map under its id; an existing entry with that id is
 * replaced.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId

internal suspend fun addConsumer(consumers: MutableMap<ConsumerId, Consumer>, consumer: Consumer) {
  consumers[consumer.id] = consumer
}
