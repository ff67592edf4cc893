/*
 * Holds one immutable snapshot per media direction, consuming and producing, each pairing a
 * TransportState with a reconnected flag; createDefault gives both directions as NEW and not
 * reconnected.
 */
package com.mireto.realtimekit.meta

class MediaConnectionState(
    val consuming: TransportConnectionState,
    val producing: TransportConnectionState
) {

    /**
     * Both fields have defaults, and no equals is defined, so two snapshots compare by identity.
     */
    class TransportConnectionState(
        val state: TransportState = TransportState.NEW,
        val reconnected: Boolean = false
    ) {
        override fun toString(): String {
            return "TransportConnectionState(state=$state, reconnected=$reconnected)"
        }
    }

    override fun toString(): String {
        return "MediaConnectionState(consuming=$consuming, producing=$producing)"
    }

    companion object {
        fun createDefault(): MediaConnectionState {
            return MediaConnectionState(
                TransportConnectionState(), TransportConnectionState()
            )
        }
    }

}
