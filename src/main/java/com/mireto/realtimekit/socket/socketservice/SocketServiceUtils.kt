/*
 * Builds an id by shifting the base into the upper 16 bits and adding the slug below it.
 */
package com.mireto.realtimekit.socket.socketservice

internal object SocketServiceUtils {
    fun generateSocketEventId(eventBase: Int, slug: Int): Int = (eventBase shl 16) + slug
}
