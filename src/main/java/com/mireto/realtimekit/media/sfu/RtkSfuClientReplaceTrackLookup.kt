/*
 * Looks up the producer to take a replacement track by type; a missing type yields null.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal fun findReplaceTrackProducer(
  map: Map<ProducerType, Producer>,
  type: ProducerType,
): Producer? = map[type]
