/*
 * Publishes each new socket connection state to sockratesSocketServiceConnectionState, suspending
 * if emit must wait.
 */
package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.internal.sockrates.WebSocketConnectionState

internal suspend fun Controller.emitConnectionState(newState: WebSocketConnectionState) {
    sockratesSocketServiceConnectionState.emit(newState)
}
