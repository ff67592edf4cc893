/*
 * Wraps a Sockrates WebSocket client in the SocketService contract for one meeting. It builds the
 * connection URL from domain, peer, meeting and token, then opens the socket. Incoming messages
 * fan out to per-event listeners, and connection states go to state listeners. Fire-and-forget
 * sends only log failures, while request() pairs a send with a reply matched by message id and
 * fails on an error event or on timeout. Both listener collections share one lock and are copied
 * before callbacks run, and refreshUrl swaps in a fresh client that is opened only by a following
 * connect().
 */
package com.mireto.realtimekit.socket.socketservice

import com.mireto.realtimekit.internal.sockrates.SendFailureReason
import com.mireto.realtimekit.internal.sockrates.Sockrates
import com.mireto.realtimekit.internal.sockrates.SockratesConfiguration
import com.mireto.realtimekit.internal.sockrates.SockratesEventListener
import com.mireto.realtimekit.internal.sockrates.SockratesWSListener
import com.mireto.realtimekit.internal.sockrates.WebSocketConnectionState
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.proto.SocketMessage
import com.mireto.realtimekit.utils.Result
import kotlin.concurrent.withLock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import media.edge.ErrorResponse
import socket.api.ErrorMessage

/**
 * defaultRequestTimeout applies to any request() that passes no timeout of its own. workContext
 * carries connect, disconnect and send, whereas request() runs on Dispatchers.IO.
 */
class SockratesSocketService(
    private val socketEdgeDomain: String,
    internal var peerId: String,
    private val meetingId: String,
    private val authToken: String,
    internal val defaultRequestTimeout: Duration = 20.seconds,
    private val workContext: CoroutineDispatcher = Dispatchers.Default
) : SocketService {
    companion object {
        // used for message id generation
        private const val ALPHANUMERIC_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz"

        /**
         * Cap on reconnection attempts in the configuration of the client created at construction.
         */
        private const val SAME_PEER_RECONNECT_ATTEMPTS = 10

        private const val CLOUDFLARE_DOMAIN = "realtime.mireto.com"
        /**
         * Every URL carries the fixed query flags. oldPeerID is appended only when a value is
         * given, and ping=true only with server pings. For example, peer p2 with old peer p1 and
         * server pings ends in ...&peerID=p2&...&startSession flags...&oldPeerID=p1&ping=true.
         */
        private fun createSocketServiceUrl(
            socketEdgeDomain: String,
            peerId: String,
            meetingId: String,
            authToken: String,
            hasServerPings: Boolean,
            oldPeerId: String? = null
        ): String =
            StringBuilder().apply {
                append("wss://$socketEdgeDomain/ws")
                append("?roomID=$meetingId")
                append("&peerID=$peerId")
                append("&authToken=$authToken")
                append("&useMediaV2=true")
                append("&joinWithDetails=true")
                append("&useCfWorker=true")
                append("&useStartSession=true")

                if (oldPeerId != null) {
                    append("&oldPeerID=$oldPeerId")
                }

                if (hasServerPings) {
                    append("&ping=true")
                }
            }.toString()

        /**
         * The id is the peer id, a dash and five characters drawn independently from the 36-symbol
         * alphabet, so peer p1 gives something like p1-7qk0z. There are 36^5 = 60,466,176 possible
         * suffixes, so ids are random rather than sequential.
         */
        internal fun generateMessageId(peerId: String): String {
            val sb = StringBuilder()
            for (i in 0..<5) {
                sb.append(ALPHANUMERIC_CHARS.random())
            }
            return peerId + "-" + sb
        }
    }

    /**
     * Server pings are expected on any edge domain that does not contain the
     * realtime.mireto.com host; only then is the client's own ping suppressed and the legacy
     * reconnect strategy turned off.
     */
    private val hasServerPings = !socketEdgeDomain.contains(CLOUDFLARE_DOMAIN)

    /**
     * Invoked from the socket listener only for ReconnectFailed, a state that is never forwarded
     * to connection state listeners; while null, that state is simply dropped.
     */
    override var onReconnectFailed: (() -> Unit)? = null

    /**
     * Built here from the constructor peerId and rebuilt by refreshUrl whenever the peer changes.
     */
    private var url = createSocketServiceUrl(
        socketEdgeDomain,
        peerId,
        meetingId,
        authToken,
        hasServerPings
    )

    /**
     * With server pings, the client sends no pings of its own and drops the connection when pings
     * time out. Without them, it pings itself and is not configured to disconnect on a ping
     * timeout.
     */
    internal var wsClient = Sockrates(
        url,
        SockratesConfiguration(
            maxReconnectionAttempts = SAME_PEER_RECONNECT_ATTEMPTS,
            clientInitiatedPings = !hasServerPings,
            retryConnectionOnFailure = true,
            autoReconnect = true,
            disconnectOnPingTimeout = hasServerPings
        )
    )

    /**
     * Listeners keyed by event code, where each set ignores duplicate registrations. Only messages
     * delivered through the listener passed in connect() reach these; request() subscribes on
     * wsClient directly instead.
     */
    private val activeEventListeners =
        HashMap<@EventCode.EventCodeType Int, MutableSet<SocketServiceEventListener>>()

    private val connectionStateListeners = mutableSetOf<SocketServiceConnectionStateListener>()

    // guards both listener collections; listeners are copied out and notified after the lock is released
    private val listenersLock = ReentrantLock()

    /**
     * Suspends on workContext until the client reports a result, and registers the single socket
     * listener that feeds both notify methods.
     */
    override suspend fun connect() {
        RtkLogger.debug("SockratesSocketService::connect::")
        val connectResult = withContext(workContext) {
            wsClient.connect(
                object : SockratesWSListener {
                    override fun onConnectionStateChanged(client: Sockrates, newState: WebSocketConnectionState) {
                        // Only IllegalArgumentException is caught here. A state listener throwing
                        // it is logged and swallowed, while other exceptions propagate back into
                        // the client.
                        try {
                            when (newState) {
                                is WebSocketConnectionState.ReconnectFailed -> {
                                    onReconnectFailed?.invoke()
                                }
                                else -> {
                                    notifyConnectionStateListeners(newState)
                                }
                            }
                        } catch (e: IllegalArgumentException) {
                            RtkLogger.warn("SockratesSocketService::onConnectionStateChanged::swallowed exception", e)
                        }
                    }

                    override fun onMessage(
                        client: Sockrates,
                        message: SocketMessage
                    ) {
                        notifyEventSubscribers(message)
                    }
                }
            )
        }

        // A failed connect surfaces to the caller as a plain Exception carrying the failure value;
        // success only logs.
        when (connectResult) {
            is Result.Failure -> {
                // todo: lifecycle - retries?
                RtkLogger.error("SocketService::connect::failed ${connectResult.value}")
                throw Exception("SocketService::connect::failed ${connectResult.value}")
            }
            is Result.Success -> {
                RtkLogger.info("SocketService::connect::success")
            }
        }
    }

    override suspend fun disconnect() {
        RtkLogger.info("SockratesSocketService::disconnect::")
        withContext(workContext) {
            wsClient.disconnect()
        }
    }

    override fun clear() {
        RtkLogger.info("SockratesSocketService::clear::")
        listenersLock.withLock {
            activeEventListeners.clear()
            connectionStateListeners.clear()
        }
        wsClient.clear()
    }

    /**
     * Unlike request(), a failed send is only logged and never thrown, so the caller sees the same
     * outcome as on success. A missing messageId is generated from the current peerId.
     */
    override suspend fun send(@EventCode.EventCodeType event: Int, payload: ByteArray?, messageId: String?) {
        val sendResult = withContext(workContext) {
            wsClient.send(event, messageId ?: generateMessageId(peerId), payload)
        }
        when (sendResult) {
            is Result.Failure -> {
                RtkLogger.error("SocketService::send event $event::failed ${sendResult.value}")
                // todo: lifecycle - do we want to throw upstream or just log?
            }
            is Result.Success -> {
            }
        }
    }

    /**
     * Sends one event and suspends until a message with the same id arrives on the reply event (by
     * default the request event itself), on the generic error event or on errorEvent. It returns
     * the reply payload, or throws ErrorResponseException, ResponseTimeoutException or the send
     * failure.
     */
    override suspend fun request(@EventCode.EventCodeType event: Int, payload: ByteArray?, messageId: String?, responseEvent: Int?, timeout: Duration?, errorEvent: Int?): ByteArray? = withContext(Dispatchers.IO) {
        val actualResponseEvent = responseEvent ?: event
        val actualMessageId = messageId ?: generateMessageId(peerId)
        val actualRequestTimeout = timeout ?: defaultRequestTimeout

        // The caller's job is the parent, so cancelling the caller also cancels the pending reply.
        val responseDeferred = CompletableDeferred<ByteArray?>(
            coroutineContext[Job]
        )

        val responseListener = ResponseListener(
            requestEvent = event,
            requestMessageId = actualMessageId,
            errorEvent = errorEvent,
            responseDeferred = responseDeferred,
            logger = RtkLogger
        )

        // Subscribing happens before sending, so a reply that arrives right after the send is not
        // missed. The same listener is registered for all three events and tells them apart by
        // event code.
        wsClient.subscribe(actualResponseEvent, responseListener)

        wsClient.subscribe(SocketService.ERROR_EVENT, responseListener)

        if (errorEvent != null) {
            wsClient.subscribe(errorEvent, responseListener)
        }

        try {
            val sendResult = wsClient.send(event, actualMessageId, payload)

            // Send failures are turned into exceptions: Other keeps its cause's message, and
            // SocketNotConnected gets a fixed text. Both are then handled by the generic catch
            // below.
            if (sendResult is Result.Failure) {
                val socketSendFailureReason = sendResult.value
                val exceptionToThrow = when (socketSendFailureReason) {
                    is SendFailureReason.Other -> {
                        Exception(socketSendFailureReason.cause.message)
                    }
                    is SendFailureReason.SocketNotConnected -> {
                        Exception("Socket not connected")
                    }
                }
                throw exceptionToThrow
            }

            // Waits at most actualRequestTimeout, for example 20 seconds when neither timeout nor
            // a different default was given. A completion by ResponseListener returns the payload,
            // or rethrows its ErrorResponseException here.
            return@withContext withTimeout(actualRequestTimeout) {
                responseDeferred.await()
            }
        } catch (e: TimeoutCancellationException) {
            // This catch must come before the generic one, because TimeoutCancellationException is
            // itself an Exception. In reversed order, timeouts would be rethrown as is instead of
            // as ResponseTimeoutException.
            RtkLogger.error("SocketService::request timeout after $actualRequestTimeout for event $actualResponseEvent")
            responseDeferred.cancel()
            throw ResponseTimeoutException(
                "Response timeout after $actualRequestTimeout for event $actualResponseEvent"
            )
        } catch (e: Exception) {
            // Send failures and error replies land here; the deferred is cancelled and the
            // original exception is rethrown unchanged.
            RtkLogger.error("SocketService::request for $actualResponseEvent failed", e)
            responseDeferred.cancel()
            throw e
        } finally {
            // Runs on every exit path, so no ResponseListener stays subscribed once the request
            // has ended.
            wsClient.unsubscribe(actualResponseEvent, responseListener)
            wsClient.unsubscribe(SocketService.ERROR_EVENT, responseListener)
            if (errorEvent != null) {
                wsClient.unsubscribe(errorEvent, responseListener)
            }
        }
    }

    override fun subscribe(
        @EventCode.EventCodeType event: Int,
        listener: SocketServiceEventListener
    ) {
        listenersLock.withLock {
            // getOrPut creates the set on an event's first subscription. An event whose last
            // listener leaves keeps its empty set.
            activeEventListeners.getOrPut(event, ::mutableSetOf).add(listener)
        }
    }

    override fun unsubscribe(
        @EventCode.EventCodeType event: Int,
        listener: SocketServiceEventListener
    ) {
        listenersLock.withLock {
            // Unknown events or listeners that are not registered are ignored without error.
            activeEventListeners[event]?.remove(listener)
        }
    }

    override fun addConnectionStateListener(listener: SocketServiceConnectionStateListener) {
        listenersLock.withLock {
            connectionStateListeners.add(listener)
        }
    }

    override fun removeConnectionStateListener(listener: SocketServiceConnectionStateListener) {
        listenersLock.withLock {
            connectionStateListeners.remove(listener)
        }
    }

    override fun refreshUrl(peerId: String, oldPeerId: String?) {
        RtkLogger.info("SockratesSocketService::refreshUrl::$peerId oldPeerId=$oldPeerId")
        // Message ids generated from now on use the new peer id.
        this.peerId = peerId
        // the old peer id is only sent when reconnecting under a different peer id
        val oldPeerIdFinal: String? = if (oldPeerId != null && (oldPeerId != peerId)) oldPeerId else null
        url = createSocketServiceUrl(
            socketEdgeDomain,
            peerId,
            meetingId,
            authToken,
            hasServerPings,
            oldPeerIdFinal
        )

        // Replaces the client without connecting it, and connect() opens the new socket.
        // Service-level listeners survive because they are held by this object, not by the client.
        wsClient = Sockrates(
            url,
            SockratesConfiguration(
                maxReconnectionAttempts = 10,
                clientInitiatedPings = !hasServerPings,
                retryConnectionOnFailure = true,
                autoReconnect = true,
                disconnectOnPingTimeout = hasServerPings
            )
        )
    }

    private fun notifyEventSubscribers(socketMessage: SocketMessage) {
        // Copies the matching listeners under the lock and calls them after releasing it.
        // Callbacks can therefore subscribe or unsubscribe without deadlocking or changing the set
        // being iterated; an event with no entry notifies nobody.
        val listeners = listenersLock.withLock {
            activeEventListeners[socketMessage.event]?.toList()
        }
        listeners?.forEach {
            // Each listener is isolated, so an exception in one is logged with event and message
            // id and the remaining listeners are still called.
            try {
                it.onEvent(socketMessage.event, socketMessage.id, socketMessage.payload?.toByteArray())
            } catch (e: Exception) {
                RtkLogger.error(
                    "SocketService::notifyEventSubscribers::exception in listener code",
                    mapOf(
                        "event" to socketMessage.event.toString(),
                        "messageId" to (socketMessage.id ?: "-"),
                        "exception" to (e.message ?: "-")
                    )
                )
            }
        }
    }

    private fun notifyConnectionStateListeners(connectionState: WebSocketConnectionState) {
        val listeners = listenersLock.withLock {
            connectionStateListeners.toList()
        }
        // There is no per-listener catch here, so an exception stops the remaining state listeners
        // and reaches the handler in connect().
        listeners.forEach {
            it.onConnectionStateChanged(connectionState)
        }
    }

    /**
     * Completes one request's deferred from the first matching message. A CompletableDeferred
     * ignores later completions, so any further matches have no effect.
     */
    internal class ResponseListener(
        private val requestEvent: Int,
        private val requestMessageId: String,
        private val errorEvent: Int?,
        private val responseDeferred: CompletableDeferred<ByteArray?>,
        private val logger: RtkLogger
    ) : SockratesEventListener {

        override fun onEvent(
            client: Sockrates,
            @EventCode.EventCodeType event: Int,
            message: SocketMessage
        ) {
            // Matching is by message id only, which is why the broad error-event subscription
            // cannot complete another request's deferred.
            if (message.id != requestMessageId) {
                return
            } else {
                val errorPayload = message.payload
                // errorEvent is checked first. If a caller passes the same code as both
                // responseEvent and errorEvent, a matching message is treated as an error, never
                // as a reply.
                if (errorEvent != null && event == errorEvent) {
                    val exceptionToRaise = if (errorPayload != null) {
                        // TODO:
                        // - maybe we should use the RTK_MEDIA::ERROR proto, instead of ErrorResponse..
                        try {
                            // The ErrorResponse payload supplies the exception's event id and
                            // message. A decode failure or a null payload falls back to an
                            // exception holding only the received event code.
                            val errorResponse = ErrorResponse.ADAPTER.decode(errorPayload)
                            ErrorResponseException(errorResponse.event_id, errorResponse.error_message)
                        } catch (ex: Exception) {
                            logger.warn(
                                "SocketService.request::error response decoding failed",
                                mapOf(
                                    "event" to requestEvent.toString(),
                                    "errorEvent" to event.toString()
                                )
                            )
                            ErrorResponseException(event)
                        }
                    } else {
                        logger.warn(
                            "SocketService.request::error response payload is null",
                            mapOf(
                                "event" to requestEvent.toString(),
                                "errorEvent" to event.toString()
                            )
                        )
                        ErrorResponseException(event)
                    }
                    responseDeferred.completeExceptionally(exceptionToRaise)
                } else if (event == SocketService.ERROR_EVENT) {
                    // if wildcard listener received error message
                    val exceptionToRaise =
                        if (errorPayload != null) {
                            // Generic errors are decoded as ErrorMessage. The exception takes the
                            // generic error event code plus the decoded message text, and falls
                            // back to the code alone on failure.
                            try {
                                val errorMessage = ErrorMessage.ADAPTER.decode(errorPayload)
                                ErrorResponseException(event, errorMessage.message)
                            } catch (ex: Exception) {
                                logger.warn(
                                    "SocketService.request::error response decoding failed",
                                    mapOf(
                                        "event" to requestEvent.toString()
                                    )
                                )
                                ErrorResponseException(event)
                            }
                        } else {
                            logger.warn(
                                "SocketService.request::error response payload is null",
                                mapOf(
                                    "event" to requestEvent.toString()
                                )
                            )
                            ErrorResponseException(event)
                        }
                    responseDeferred.completeExceptionally(exceptionToRaise)
                } else {
                    // Any other subscribed event is the reply. A message without payload completes
                    // with null, which request() returns as is.
                    responseDeferred.complete(errorPayload?.toByteArray())
                }
            }
        }
    }
}
