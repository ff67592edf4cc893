package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.internal.sockrates.WebSocketConnectionState

/** Checks whether the WebSocket connection state is [WebSocketConnectionState.Connected]. */
internal class JoinRoomConnectedCheck {
    /**
     * Only exact equality with Connected passes; every other state yields false.
     */
    suspend operator fun invoke(wsConnectionState: WebSocketConnectionState): Boolean =
        wsConnectionState == WebSocketConnectionState.Connected
}
