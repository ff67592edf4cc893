/*
 * Kinds of join request a peer payload may carry; null means none.
 */
package com.mireto.realtimekit.socket.events.payloadmodel.inbound

internal enum class WebSocketRequestToJoinType {
    REQUEST_TO_PRESENT, REQUEST_TO_ASK
}
