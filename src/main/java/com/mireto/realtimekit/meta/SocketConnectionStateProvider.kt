/*
 * Supplies socket state, and MetaController installs the change callback.
 */
package com.mireto.realtimekit.meta

interface SocketConnectionStateProvider {
    var onSocketConnectionStateChanged: ((SocketConnectionState) -> Unit)?
    val socketConnectionState: SocketConnectionState
}
