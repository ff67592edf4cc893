/*
 * Contract for being notified of each new WebSocketConnectionState.
 */
package com.mireto.realtimekit.socket.socketservice

import com.mireto.realtimekit.internal.sockrates.WebSocketConnectionState

interface SocketServiceConnectionStateListener {

    fun onConnectionStateChanged(newState: WebSocketConnectionState)
}
