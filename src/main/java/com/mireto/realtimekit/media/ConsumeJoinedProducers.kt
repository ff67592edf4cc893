package com.mireto.realtimekit.media

import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.media.sfu.IRtkSfu

/**
 * Hands the producers to consume to the SFU so that consumers are created for them.
 */
internal suspend fun MediaRoomController.consumeJoinedProducers(producersToConsume: List<ProducerState>) {
    val sfu: IRtkSfu = sfuUtils
    // The list goes to the SFU as given, with no filtering or deduplication here.
    sfu.handleNewConsumer(producersToConsume)
}
