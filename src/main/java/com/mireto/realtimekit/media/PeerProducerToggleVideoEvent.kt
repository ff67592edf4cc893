package com.mireto.realtimekit.media

/**
 * Takes no payload and always acts on the local user's video.
 */
internal suspend fun MediaRoomController.peerProducerToggleVideoEvent() {
    // NOTE: we consider this as a force mute
    selfController().disableVideo()
}
