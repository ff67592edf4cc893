/*
 * Exposes the current media snapshot and an optional callback for per-transport state changes.
 */
package com.mireto.realtimekit.meta

interface MediaConnectionStateProvider {
    val mediaConnectionState: MediaConnectionState
    var onTransportConnectionStateChanged: ((TransportType, MediaConnectionState.TransportConnectionState) -> Unit)?
}
