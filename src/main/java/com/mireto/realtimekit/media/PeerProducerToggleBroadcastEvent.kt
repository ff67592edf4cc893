package com.mireto.realtimekit.media

/**
 * Takes no payload and always acts on the local user's audio.
 */
internal suspend fun MediaRoomController.peerProducerToggleBroadcastEvent() {
    // NOTE: we consider this as a force mute
    selfController().disableAudio()
}
