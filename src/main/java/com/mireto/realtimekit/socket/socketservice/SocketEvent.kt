package com.mireto.realtimekit.socket.socketservice

/**
 * A socket event whose id is sent as SocketMessage.event and used to subscribe to replies.
 */
internal interface SocketEvent {
    val id: Int
}
