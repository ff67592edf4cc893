package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

// Returns a read-only snapshot copy of the producers map.
private suspend fun mapProducers(
  producers: Map<ProducerType, Producer>,
): Map<ProducerType, Producer> = producers.toMap()
