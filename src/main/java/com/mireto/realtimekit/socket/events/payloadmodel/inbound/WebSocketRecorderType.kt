/*
 * Recorder kinds a socket peer payload can report; peers default to NONE.
 */
package com.mireto.realtimekit.socket.events.payloadmodel.inbound

internal enum class WebSocketRecorderType {
    NONE, RECORDER, LIVESTREAMER
}
