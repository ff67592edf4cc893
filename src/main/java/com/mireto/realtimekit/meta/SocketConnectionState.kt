/*
 * Holds a socket connection snapshot. For example, FAILED with reconnectionAttempt 2 is a
 * reconnection failure, while FAILED with 0 is not.
 */
package com.mireto.realtimekit.meta

class SocketConnectionState(
    val socketState: SocketState,
    val reconnected: Boolean,
    val reconnectionAttempt: Int
) {
    val isReconnectionFailure: Boolean
        get() = socketState == SocketState.FAILED && reconnectionAttempt > 0

    override fun toString(): String {
        return "SocketConnectionState(socketState=$socketState, reconnected=$reconnected, reconnectionAttempt=$reconnectionAttempt)"
    }
}
