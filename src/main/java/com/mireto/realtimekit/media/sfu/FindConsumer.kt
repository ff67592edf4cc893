/*
 * Finds a consumer by track id, using the track id as its ConsumerId.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId

/**
 * Returns null when no consumer has that id.
 */
private suspend fun findConsumer(consumers: Map<ConsumerId, Consumer>, trackId: String): Consumer? =
  consumers[ConsumerId(trackId)]
