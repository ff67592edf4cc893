package com.mireto.realtimekit.media

/**
 * Rejoins the room after a media room termination broadcast.
 *
 * @see reJoinRoom
 */
internal suspend fun MediaRoomController.rejoinOnTermination() {
    // This delegates entirely to reJoinRoom and resets no state of its own first.
    reJoinRoom()
}
