/*
 * Closes a transport's producers in two steps: drainProducersForClose takes a snapshot of the
 * shared producer map and empties it under its mutex, then closeProducerSendersLocally deactivates
 * each snapshot producer's sender and closes it outside the lock.
 */
@file:JvmName("TransportKt")

package com.mireto.realtimekit.internal.media.webrtc.transport

import com.mireto.realtimekit.internal.media.HandlerInterface
import com.mireto.realtimekit.internal.media.webrtc.producer.Producer
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.observability.IRtkLogger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal suspend fun drainProducersForClose(
  producerMutex: Mutex,
  producers: MutableMap<ProducerId, Producer>
): List<Producer> {
  return producerMutex.withLock {
    // The values view is copied before clearing; otherwise the returned list would empty along
    // with the map.
    producers.values.toList().also {
      producers.clear()
    }
  }
}

internal suspend fun closeProducerSendersLocally(
  producersToClose: List<Producer>,
  handler: HandlerInterface,
  logger: IRtkLogger,
  reason: String = REASON_TRANSPORT_CLOSED
) {
  producersToClose.forEach { producer ->
    try {
      handler.deactivateSender(producer.localId)
    } catch (error: Exception) {
      logger.warn(
        "Failed to deactivate media sender",
        mapOf(
          "producerId" to producer.id.value,
          "localId" to producer.localId
        ),
        error
      )
    }
    producer.closeLocally(reason)
  }
}

internal const val REASON_TRANSPORT_CLOSED = "transport closed"
internal const val REASON_DISCONNECTION_CLEANUP = "disconnection cleanup"
internal const val REASON_LOCAL_PRODUCER_RESET = "local producer reset for same-peer reconnect"
