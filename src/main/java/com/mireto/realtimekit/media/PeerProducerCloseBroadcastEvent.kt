/*
 * Wraps the broadcast string as a ConsumerId and closes that consumer; a null payload is ignored.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId

internal suspend fun MediaRoomController.peerProducerCloseBroadcastEvent(data: String?) {
    if (data == null) return
    sfuUtils.closeConsumer(ConsumerId(data), null)
}
