package com.mireto.realtimekit.media

/**
 * A null payload returns early without closing any consumer.
 */
internal suspend fun MediaRoomController.peerProducerCloseBroadcastEvent(data: String?) {
    if (data == null) return
    sfuUtils.closeConsumer(data, null)
}
