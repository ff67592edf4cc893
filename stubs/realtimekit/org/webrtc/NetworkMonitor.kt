// Stand-in for libwebrtc (realtimekit.org.webrtc) NetworkMonitor: keeps its observers; the stand-in engine watches no network.
package realtimekit.org.webrtc

interface NetworkChangeDetector {
    enum class ConnectionType { CONNECTION_NONE }
}

class NetworkMonitor private constructor() {
    interface NetworkObserver {
        fun onConnectionTypeChanged(connectionType: NetworkChangeDetector.ConnectionType)
    }

    /**
     * Observers are stored but never notified here, unlike libwebrtc, which tells them of
     * connection-type changes.
     */
    private val observers = mutableSetOf<NetworkObserver>()

    fun addObserver(observer: NetworkObserver?) {
        if (observer != null) synchronized(observers) { observers.add(observer) }
    }

    fun removeObserver(observer: NetworkObserver?) {
        synchronized(observers) { observers.remove(observer) }
    }

    companion object {
        private val instance = NetworkMonitor()

        fun getInstance(): NetworkMonitor = instance
    }
}
