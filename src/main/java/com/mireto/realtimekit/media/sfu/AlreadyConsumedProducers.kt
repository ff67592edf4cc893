/*
 * Lists which producers the given consumers already draw from.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId

/**
 * One producer id per consumer; repeats are kept, and an empty map gives an empty list.
 */
internal suspend fun alreadyConsumedProducers(
  consumers: Map<ConsumerId, Consumer>,
): List<ProducerId> = consumers.values.map { consumer -> consumer.producerId }
