/*
 * Wraps the single announced ProducerState in a list for sfuUtils.handleNewConsumer.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState

internal suspend fun MediaRoomController.peerProducerCreateBroadcastEvent(data: ProducerState) {
    sfuUtils.handleNewConsumer(listOf(data))
}
