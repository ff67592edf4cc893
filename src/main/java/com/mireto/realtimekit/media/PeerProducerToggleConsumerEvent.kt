/*
 * Applies the pause flag from the protobuf ProducerState to the given consumer through
 * sfuUtils.toggleConsumer.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import media.ProducerState

internal suspend fun MediaRoomController.peerProducerToggleConsumerEvent(consumer: Consumer, data: ProducerState) {
    sfuUtils.toggleConsumer(consumer, data.pause)
}
