/*
 * Relays socket connection state changes to the controller, emitting each new state through its
 * serialScope.
 */
package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.internal.sockrates.WebSocketConnectionState
import com.mireto.realtimekit.socket.socketservice.SocketServiceConnectionStateListener
import kotlinx.coroutines.launch

internal class ConnectionStateListener(private val controller: Controller) : SocketServiceConnectionStateListener {
    override fun onConnectionStateChanged(newState: WebSocketConnectionState) {
        // The callback can't suspend, so emitting runs in a launched coroutine and this returns at
        // once.
        controller.serialScope.launch {
            controller.emitConnectionState(newState)
        }
    }
}
