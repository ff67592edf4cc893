/*
 * Decides whether existing consumers can be kept after a rejoin by reducing them to a
 * producer-to-transport map and passing that to canRetainConsumers.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState

internal fun canReuseConsumers(
    consumers: Map<ConsumerId, Consumer>,
    rejoinedProducers: List<ProducerState>
): Boolean = canRetainConsumers(
    consumers.values.associate { consumer ->
        consumer.producerId to consumer.transportId
    },
    rejoinedProducers
)
