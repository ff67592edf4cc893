package com.mireto.realtimekit.meta

/**
 * Current connection state of a transport.
 */
enum class TransportState {
    NEW,
    CONNECTING,
    RECONNECTING,
    DISCONNECTED,
    CONNECTED,
    FAILED
}
