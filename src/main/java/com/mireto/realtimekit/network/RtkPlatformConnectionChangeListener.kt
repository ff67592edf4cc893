/*
 * Watches the shared WebRTC NetworkMonitor and invokes the given callback each time the reported
 * connection type becomes CONNECTION_NONE. The observer is registered in the constructor and stays
 * registered until dispose removes it. A failure in either step is logged and not rethrown.
 */
package com.mireto.realtimekit.network

import com.mireto.realtimekit.observability.RtkLogger
import realtimekit.org.webrtc.NetworkChangeDetector
import realtimekit.org.webrtc.NetworkMonitor

/**
 * Android-specific implementation that uses NetworkMonitor to detect when all connections are lost.
 */
internal class RtkPlatformConnectionChangeListener(
    disconnectCallback: () -> Unit
) {
    private val networkMonitor: NetworkMonitor = NetworkMonitor.getInstance()
    private var listener: DisconnectObserver? = null

    init {
        // listener is assigned before addObserver runs, so if registration throws, dispose will
        // still try to remove it.
        try {
            // Observe ConnectionType changes
            listener = DisconnectObserver(disconnectCallback)
            networkMonitor.addObserver(listener)
        } catch (e: Exception) {
            RtkLogger.error("Failed to set up connection change listener", e)
        }
    }

    fun dispose() {
        listener?.let {
            try {
                networkMonitor.removeObserver(it)
                // Cleared only after removal succeeds, so a failed removal leaves the observer in
                // place and a later dispose call tries again.
                listener = null
            } catch (e: Exception) {
                RtkLogger.error("Failed to unregister connection change listener", e)
            }
        }
    }

    private class DisconnectObserver(
        private val disconnectCallback: () -> Unit
    ): NetworkMonitor.NetworkObserver {
        override fun onConnectionTypeChanged(connectionType: NetworkChangeDetector.ConnectionType) {
            if (connectionType == NetworkChangeDetector.ConnectionType.CONNECTION_NONE) {
                RtkLogger.info("PlatformConnectionChangeListener::disconnection::")
                disconnectCallback.invoke()
            }
        }
    }
}
