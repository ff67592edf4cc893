package com.mireto.realtimekit.internal.sockrates

import com.mireto.realtimekit.proto.SocketMessage

/**
 * A fun interface, so a lambda taking (client, event, message) can serve as a listener.
 */
internal fun interface SockratesEventListener {
    /**
     * Called when an event is received from the server.
     * @param client The `Sockrates` client that received the event.
     * @param event The event's type.
     * @param message The event's data.
     */
    fun onEvent(
        client: Sockrates,
        event: Int,
        message: SocketMessage
    )
}
