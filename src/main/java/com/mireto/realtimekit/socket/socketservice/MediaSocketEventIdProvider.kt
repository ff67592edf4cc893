/*
 * Maps every MediaSocketEvent to an integer id by combining a fixed base with that event's slug,
 * storing the result once in a map for later lookups.
 */
package com.mireto.realtimekit.socket.socketservice

internal object MediaSocketEventIdProvider {

    private const val EVENT_BASE: Int = 0x03000000

    private val eventIds: Map<MediaSocketEvent, Int> =
        MediaSocketEvent.values().map { it to generateMediaEventId(EVENT_BASE, it.slug) }.toMap()

    fun getId(mediaSocketEvent: MediaSocketEvent): Int =
        eventIds[mediaSocketEvent] ?: error("unknown media event: $mediaSocketEvent")

    /**
     * Uses bitwise OR rather than the shift-and-add of SocketServiceUtils, so base 0x03000000 with
     * slug 0x0002 gives 0x03000002.
     */
    fun generateMediaEventId(base: Int, slug: Int): Int = base or slug
}
