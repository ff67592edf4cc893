/*
 * Callback interface for socket state and media connection updates. Both methods have empty
 * default bodies, so an implementer overrides only the callbacks it needs.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.events.ExternalEventListener
import com.mireto.realtimekit.meta.MediaConnectionUpdate
import com.mireto.realtimekit.meta.SocketConnectionState

interface RtkConnectionEventListener: ExternalEventListener {
    fun onSocketConnectionUpdate(newState: SocketConnectionState) {}
    fun onMediaConnectionUpdate(update: MediaConnectionUpdate) {}
}
