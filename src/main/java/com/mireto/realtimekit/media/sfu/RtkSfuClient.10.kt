package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId
import com.mireto.realtimekit.meta.MediaConnectionStateProvider
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.handlers.SFUSocketHandler
import com.mireto.realtimekit.utils.DeadlockDetectingMutex
import com.mireto.realtimekit.utils.SynchronizedMap
import media.edge.ConsumerCloseRequest

class RtkSfuClient(
  private val socketHandler: SFUSocketHandler,
  private val webrtcHandler: WebrtcHandler,
  private val selfPeerId: PeerId,
  private val roomId: RoomId,
  private val onEvent: (SfuClientEvent) -> Unit,
  private val rtcStatsConfig: RtcStatsConfig,
) : IRtkSfu,
  MediaConnectionStateProvider {

  internal val logTag = "$TAG(${rtcStatsConfig.logTag})"

  private val _consumers = SynchronizedMap<ConsumerId, Consumer?>()

  /**
   * A null force counts as false.
   */
  override suspend fun closeConsumers(consumerIds: List<ConsumerId>, force: Boolean?) {
    RtkLogger.info("$logTag::closeConsumers::")
    // Ids with no entry, or a null entry, are dropped and logged; if none remain, no server
    // request is sent and nothing is closed.
    val ids = consumerIds.filterTo(ArrayList()) { consumerId ->
      val consumer = _consumers.withLock { get(consumerId) }
      return@filterTo if (consumer == null) {
        RtkLogger.info("$logTag: CloseConsumer: Consumer Id = $consumerId not found")
        false
      } else true
    }

    // On a failed server request the local consumers are closed only when forced
    val shouldClose = if (ids.isNotEmpty()) {
      val mutex = DeadlockDetectingMutex()
      try {
        val consumerCloseRequest = ConsumerCloseRequest(ids.map { it.value })
        mutex.withLock {
          socketHandler.closeConsumer(consumerCloseRequest)
        }
        // Success only means the socket call returned without throwing.
        true
      } catch (e: Exception) {
        RtkLogger.error("$logTag: Error on Closing Consumer", e)
        (force ?: false)
      }
    } else {
      false
    }

    if (shouldClose) {
      // Each removal takes the map lock on its own, so an id already removed by another call
      // yields null and its close is skipped.
      ids.forEach { consumerId ->
        _consumers.withLock { remove(consumerId) }?.close("Manually closed")
      }
    }
  }

}
