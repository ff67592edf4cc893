/*
 * Carries one transport's new state and reconnected flag as a single immutable event.
 */
package com.mireto.realtimekit.meta

class MediaConnectionUpdate(val transport: TransportType, val state: TransportState, val reconnected: Boolean) {
    override fun toString(): String {
        return "MediaConnectionUpdate(transport=$transport, state=$state, reconnected=$reconnected)"
    }
}
