/*
 * Chooses how to handle an existing camera producer before sharing the camera again: None when the
 * map has no CAM entry, otherwise decided by its closed flag.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType

internal fun findCamExistingProducerAction(map: Map<ProducerType, Producer>): ExistingProducerAction {
  val producer = map[ProducerType.CAM] ?: return ExistingProducerAction.None
  // A closed producer yields Remove; an open one yields ReplaceTrack carrying it.
  return if (producer.closed) ExistingProducerAction.Remove else ExistingProducerAction.ReplaceTrack(producer)
}
