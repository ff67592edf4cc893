/*
 * These are the socket phases, and FAILED feeds isReconnectionFailure.
 */
package com.mireto.realtimekit.meta

enum class SocketState {
    CONNECTED,
    DISCONNECTED,
    RECONNECTING,
    FAILED
}
