/*
 * Tracks the signalling socket's connection state and drives recovery when it breaks. init
 * registers two listeners on the socket service. One maps connection events to a
 * SocketConnectionState published through onSocketConnectionStateChanged. The other turns the same
 * events into internal media events: connect, rejoin or cancel reconnect. Failed service
 * reconnects and platform network changes both lead into reconnectSocketsWithNewPeerId, which
 * tears down media and pooled connections, switches to a fresh peer id and retries connect with
 * backoff up to MAX_RECONNECT_ATTEMPTS. The reconnectingToMeetingRoom flag, shared with
 * onConnected, makes a hard reconnect that starts while one is running return at once.
 */
package com.mireto.realtimekit.socket

import com.mireto.realtimekit.RtkConnectionEventListener
import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.internal.sockrates.WebSocketConnectionState
import com.mireto.realtimekit.internal.sockrates.backoff.Backoff
import com.mireto.realtimekit.internal.sockrates.backoff.ExponentialBackoff
import com.mireto.realtimekit.meta.IMetaController
import com.mireto.realtimekit.meta.SocketConnectionState
import com.mireto.realtimekit.meta.SocketConnectionStateProvider
import com.mireto.realtimekit.meta.SocketState
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.network.RtkPlatformConnectionChangeListener
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceConnectionStateListener
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The socket service, meta controller and API client are passed as suppliers and invoked at each
 * use, so every call works with whatever instance the supplier returns at that moment.
 */
internal class SocketController(
    private val sockratesSocketService: () -> SocketService,
    private val internalEventEmitter: EventEmitter<InternalEvents>,
    private val isInitCompleted: StateFlow<Boolean>,
    private val metaController: () -> IMetaController,
    private val apiClient: () -> IApiClient,
    private val scope: CoroutineScope,
    private val reconnectBackoff: Backoff = ExponentialBackoff(addJitter = true),
) : EventEmitter<RtkConnectionEventListener>(), SocketConnectionStateProvider {
    companion object {
        /**
         * Upper bound on connect calls in one hard reconnect; after the 15th failure the state
         * becomes FAILED with reconnectionAttempt 15.
         */
        const val MAX_RECONNECT_ATTEMPTS = 15
    }

    override var onSocketConnectionStateChanged: ((SocketConnectionState) -> Unit)? = null
    private var platformConnectionNotif: RtkPlatformConnectionChangeListener? = null
    /**
     * Becomes true after the first successful connect; it is then reported as the reconnected flag
     * and stops ConnectFailed from turning the state into FAILED.
     */
    private var prevConnected = false
    /**
     * Set while reconnectSocketsWithNewPeerId runs; a second call made during that time returns
     * without doing anything.
     */
    private var reconnectingToMeetingRoom = false

    private var _socketConnectionState = SocketConnectionState(
        socketState = SocketState.DISCONNECTED,
        reconnected = false,
        reconnectionAttempt = 0,
    )

    override val socketConnectionState: SocketConnectionState
        get() = _socketConnectionState

    /**
     * Each listener callback launches a coroutine on scope, so the socket service's callback
     * returns without waiting for the state or media handling.
     */
    fun init() {
        prevConnected = false
        sockratesSocketService().addConnectionStateListener(object : SocketServiceConnectionStateListener {
            override fun onConnectionStateChanged(newState: WebSocketConnectionState) {
                scope.launch { onNewSocketConnectionEvent(newState) }
            }
        })

        sockratesSocketService().addConnectionStateListener(object : SocketServiceConnectionStateListener {
            override fun onConnectionStateChanged(newState: WebSocketConnectionState) {
                scope.launch {
                    onNewSocketConnectionMediaEvent(newState)
                }
            }
        })
        sockratesSocketService().onReconnectFailed = {
            scope.launch { reconnectSocketsWithNewPeerId() }
        }
        // a platform network change triggers a hard reconnect
        platformConnectionNotif = RtkPlatformConnectionChangeListener {
            scope.launch { handleNetworkChange() }
        }
    }

    private fun onConnected() {
        reconnectingToMeetingRoom = false
        // The first connect publishes reconnected=false because prevConnected is still false;
        // every later Connected or Reconnected publishes true, and the attempt count goes back to
        // 0.
        updateSocketConnectionState(SocketState.CONNECTED, prevConnected, 0)
        prevConnected = true
    }

    private fun onConnectFailed() {
        // A failure before any successful connect is reported as FAILED; once connected, failures
        // are left to the disconnect and reconnect handling.
        if (!prevConnected) {
            updateSocketConnectionState(SocketState.FAILED, false, 0)
        }
    }

    private fun onDisconnected(code: Int) {
        // 1000 is the WebSocket normal-closure code, so the closure is treated as intentional; any
        // other code is reported as RECONNECTING and keeps the current reconnected flag.
        when (code) {
            1000 -> {
                updateSocketConnectionState(
                    SocketState.DISCONNECTED,
                    false,
                    0,
                )
            }
            else -> {
                updateSocketConnectionState(
                    SocketState.RECONNECTING,
                    socketConnectionState.reconnected,
                    0,
                )
            }
        }
    }

    internal suspend fun handleNetworkChange() {
        RtkLogger.info("SocketController::handleNetworkChange::starting hard reconnect")
        reconnectSocketsWithNewPeerId()
    }

    /**
     * Runs synchronously inside the launched coroutine; Connecting is only logged, and states not
     * listed here change nothing.
     */
    internal fun onNewSocketConnectionEvent(state: WebSocketConnectionState) {
        RtkLogger.debug("SocketController::${state::class.simpleName}")
        when (state) {
            is WebSocketConnectionState.Connected -> {
                RtkLogger.debug("SocketController Connection::SocketService Connected")
                onConnected()
            }
            is WebSocketConnectionState.Reconnected -> {
                RtkLogger.debug("SocketController Connection::SocketService Reconnected")
                onConnected()
            }
            is WebSocketConnectionState.Connecting -> {
                RtkLogger.debug("SocketController Connection::SocketService Connecting")
            }
            is WebSocketConnectionState.ConnectFailed -> {
                RtkLogger.warn("SocketController Connection::SocketService ConnectFailed")
                onConnectFailed()
            }
            is WebSocketConnectionState.Disconnected -> {
                RtkLogger.warn("SocketController Connection::SocketService Disconnected")
                onDisconnected(state.code.toInt())
            }
            else -> {}
        }
    }

    /**
     * Handles the same events as onNewSocketConnectionEvent but only for media: a first connect
     * starts media, a service-level reconnect rejoins the room, and a disconnect cancels any media
     * reconnect.
     */
    internal suspend fun onNewSocketConnectionMediaEvent(state: WebSocketConnectionState) {
        RtkLogger.debug("SocketController::New::${state::class.simpleName}")
        when (state) {
            is WebSocketConnectionState.Connected -> {
                internalEventEmitter.emitEvent { it.connectMedia() }
            }
            is WebSocketConnectionState.Reconnected -> {
                internalEventEmitter.emitEvent { it.rejoinRoom() }
            }
            is WebSocketConnectionState.Disconnected -> {
                internalEventEmitter.emitEvent { it.cancelMediaReconnect() }
            }
            else -> {
                // don't  do anything on else state
            }
        }
    }

    internal suspend fun reconnectSocketsWithNewPeerId() {
        RtkLogger.info("SocketController: reconnectSocketsWithNewPeerId $reconnectingToMeetingRoom")
        if (reconnectingToMeetingRoom) {
            RtkLogger.info(
                "SocketController::reconnectSocketsWithNewPeerId::already in reconnection",
            )
            return
        }
        // Without completed init there is no meeting to rejoin, so the request is dropped rather
        // than queued.
        if (!isInitCompleted.value) {
            RtkLogger.warn("SocketController: reconnect called before init completed, ignoring")
            return
        }

        // Set before any teardown so overlapping triggers, such as a network change arriving
        // during a failed reconnect, run only once.
        reconnectingToMeetingRoom = true

        // Media is stopped and cached connections are evicted before the signalling socket
        // disconnects, so nothing keeps using the old session while the peer id changes.
        internalEventEmitter.emitEvent { it.disconnectMedia() }

        // evict all cached connections
        apiClient().evictConnectionPool()

        // Disconnect signalling first.
        sockratesSocketService().disconnect()
        // pick a new peer id & rejoin
        val oldPeerId = metaController().peerId
        // The old id is read before the refresh so that both refreshUrl and onSelfPeerIdChanged
        // receive the old and new values.
        val newPeerId =
            metaController().refreshPeerId()
        RtkLogger.info(
            "SocketController::reconnectSocketsWithNewPeerId::rejoining with new peerId $newPeerId",
        )
        sockratesSocketService().refreshUrl(
            peerId = newPeerId,
            oldPeerId = oldPeerId,
        )
        internalEventEmitter.emitEvent { it.onSelfPeerIdChanged(oldPeerId, newPeerId) }
        // Resetting here makes every hard reconnect start from the first backoff interval.
        reconnectBackoff.reset()
        var attempt = 0
        var connected = false

        // attempt grows only on failure. For example, three failures followed by a success publish
        // RECONNECTING with attempts 1, 2 and 3, each followed by a delay, and then the loop
        // exits; CONNECTED comes later through the connection listener.
        while (!connected && attempt < MAX_RECONNECT_ATTEMPTS) {
            try {
                sockratesSocketService().connect()
                connected = true
                reconnectBackoff.reset()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                attempt++
                RtkLogger.error(
                    "SocketController::reconnectSocketsWithNewPeerId::could not reconnect with SocketService (attempt $attempt/$MAX_RECONNECT_ATTEMPTS)",
                    e,
                )
                // On the last failure FAILED is published and the loop ends without a further
                // delay.
                if (attempt >= MAX_RECONNECT_ATTEMPTS) {
                    RtkLogger.error(
                        "SocketController::reconnectSocketsWithNewPeerId::giving up after $MAX_RECONNECT_ATTEMPTS attempts",
                    )
                    updateSocketConnectionState(SocketState.FAILED, socketConnectionState.reconnected, attempt)
                    break
                }
                updateSocketConnectionState(SocketState.RECONNECTING, socketConnectionState.reconnected, attempt)
                delay(reconnectBackoff.nextBackoffDuration())
            }
        }
        // Cleared after success or after giving up, so the next network change or reconnect
        // failure can start a new run.
        reconnectingToMeetingRoom = false
    }

    private fun updateSocketConnectionState(
        newState: SocketState,
        reconnected: Boolean,
        reconnectionAttempt: Int,
    ) {
        // The current value is replaced and the callback is invoked in the caller's context; if no
        // callback is set, the change can only be seen through socketConnectionState.
        val socketConnectionState =
            SocketConnectionState(
                socketState = newState,
                reconnected = reconnected,
                reconnectionAttempt = reconnectionAttempt,
            )
        _socketConnectionState = socketConnectionState
        onSocketConnectionStateChanged?.invoke(socketConnectionState)
    }
}
