/*
 * Passes the peer-leave payload string straight to sfuUtils.cleanupConsumers.
 */
package com.mireto.realtimekit.media

internal suspend fun MediaRoomController.peerLeaveBroadcastEvent(data: String) {
    sfuUtils.cleanupConsumers(data)
}
