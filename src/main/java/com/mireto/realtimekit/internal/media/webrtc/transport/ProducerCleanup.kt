package com.mireto.realtimekit.internal.media.webrtc.transport

import com.mireto.realtimekit.internal.media.webrtc.SfuEmitData
import com.mireto.realtimekit.internal.media.webrtc.SfuMediaEvents
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock

/**
 * Waits for [producer]'s observer to report a matching event, then removes it from
 * [Transport.producers] if it is still the registered instance and emits
 * [SfuMediaEvents.E2EEProducerInactive] for E2EE producers.
 */
internal suspend fun cleanupProducer(producer: Producer, transport: Transport) {
  // Suspends until the producer closes; its pause, resume and track events are skipped and
  // collection stops after the match.
  producer.observer.first {
    it.event is SfuMediaEvents.Close
  }
  transport.producerMutex.withLock {
    // Identity check, so a newer producer registered under the same id is not removed.
    if (transport.producers[producer.id] === producer) {
      transport.producers.remove(producer.id)
    }
  }
  // Runs outside the lock; a missing or non-Boolean "e2ee" entry skips the event.
  if ((producer.appData?.get("e2ee") as? Boolean) == true) {
    transport.observer.emit(
      SfuEmitData(
        SfuMediaEvents.E2EEProducerInactive(producer.id)
      )
    )
  }
}
