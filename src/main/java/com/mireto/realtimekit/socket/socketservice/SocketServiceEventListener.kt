/*
 * Single-method listener that receives an event code, an optional message id and a raw payload.
 */
package com.mireto.realtimekit.socket.socketservice

import java.io.IOException

fun interface SocketServiceEventListener {

    @Throws(IOException::class)
    fun onEvent(event: Int, eventId: String?, payload: ByteArray?)
}
