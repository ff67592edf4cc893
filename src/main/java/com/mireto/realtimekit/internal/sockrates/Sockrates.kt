/*
 * Maintains one Ktor WebSocket connection that carries protobuf-encoded SocketMessage frames. It
 * adds connect retries with backoff, per-event subscriptions, request-response matching by message
 * id, an application-level ping/pong heartbeat and automatic reconnection. The readyState field
 * gates what connect, send and disconnect may do. The coroutines that run in the background
 * (reader, ping timer, client ping loop, reconnection) are launched in a private supervisor scope
 * and are tracked in Job fields so they can be cancelled one by one. Each disconnect path follows
 * the same steps: set readyState to CLOSED, log a metric, call the listener on Dispatchers.Main
 * and emit a Disconnected state.
 */
package com.mireto.realtimekit.internal.sockrates

import com.mireto.realtimekit.events.EventMulticaster
import com.mireto.realtimekit.internal.sockrates.backoff.Backoff
import com.mireto.realtimekit.internal.sockrates.backoff.ExponentialBackoff
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.proto.SocketMessage
import com.mireto.realtimekit.utils.Result
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.http.URLParserException
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readReason
import io.ktor.websocket.readText
import java.util.concurrent.CancellationException
import kotlin.jvm.Volatile
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okio.ByteString.Companion.toByteString

/**
 * The backoff is shared by connect retries and by tryReconnection, and it is reset after each
 * successful open. Its attemptsTillNow is the counter that shouldTryReconnection compares with
 * maxReconnectionAttempts.
 */
internal class Sockrates(
    private val url: String,
    private val config: SockratesConfiguration = SockratesConfiguration(),
    internal val backoff: Backoff = ExponentialBackoff(addJitter = true)
) {
  /**
   * This close code is sent only by disconnectOnPingTimeout, and the same code is reported to the
   * listener.
   */
  private val CLOSE_CODE_PING_TIMEOUT: Short = 3002
  private val CLOSE_REASON_PING_TIMEOUT: String = "Ping timeout"
  /**
   * Heartbeats are the text frames "2" (ping) and "3" (pong), sent as ordinary data frames rather
   * than WebSocket control frames; the companion functions test for the same literals.
   */
  private val CUSTOM_PING_MESSAGE = "2"
  private val CUSTOM_PONG_MESSAGE = "3"
  private var pingTimeoutJob: Job? = null
  private var clientInitiatedPingJob: Job? = null
  private var readMessagesJob: Job? = null
  private var reconnectionJob: Job? = null
  /**
   * True only while the tryReconnection loop runs; connect refuses to start and disconnect refuses
   * to be a no-op while it is set.
   */
  private var reconnecting = false
  private var wsSession: DefaultClientWebSocketSession? = null
  private val wsClient = HttpClient { install(WebSockets) }
  private var wsListener: SockratesWSListener? = null
  /**
   * connectInternal moves this from CLOSED to CONNECTING and then to OPEN. Client, ping-timeout
   * and read-error disconnects pass through CLOSING to CLOSED, while a server close frame jumps
   * straight to CLOSED.
   */
  private var readyState: WebSocketReadyState = WebSocketReadyState.CLOSED
  private var connectionState: WebSocketConnectionState =
      WebSocketConnectionState.Disconnected(
          CloseReason.Codes.NORMAL.code,
          "Client has not started connection yet")
  /**
   * Set when a connection opens and read-then-cleared by logDisconnect, so each connection's
   * duration is logged at most once.
   */
  @Volatile private var connectionOpenedAt: TimeSource.Monotonic.ValueTimeMark? = null
  private val eventMulticaster: EventMulticaster<Int, SockratesEventListener> = EventMulticaster()
  /**
   * The SupervisorJob keeps one failing child from cancelling its siblings, and disconnect cancels
   * only the children, so the scope stays usable for the next connect.
   */
  private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

  val connected: Boolean
    get() = readyState == WebSocketReadyState.OPEN

  /**
   * Every condition must hold: both retry flags are on, fewer attempts have been made than the
   * maximum, the socket is not connected and no reconnection loop is running.
   */
  private val shouldRetryConnection: Boolean
    get() = config.autoReconnect && config.retryConnectionOnFailure && shouldTryReconnection() && !reconnecting

  /**
   * Returns early with a failure if the socket is open, connecting, reconnecting or closing. An
   * invalid URL or a cancellation ends the call at once. HTTP response errors and other exceptions
   * keep the failure, optionally wait one backoff step and loop again while shouldRetryConnection
   * holds; when the loop ends, the last failure is returned.
   */
  suspend fun connect(wsListener: SockratesWSListener?): Result<Unit, ConnectFailureReason> {
    var connectFailure: Result<Unit, ConnectFailureReason>

    // Only a fresh start from a closed, non-reconnecting socket resets the attempt count.
    if (readyState == WebSocketReadyState.CLOSED && !reconnecting) {
      backoff.reset()
    }
    do {
      if (readyState == WebSocketReadyState.OPEN) {
        return Result.Failure(ConnectFailureReason.SocketAlreadyConnected(url))
      }
      if (readyState == WebSocketReadyState.CONNECTING || reconnecting) {
        return Result.Failure(ConnectFailureReason.SocketAlreadyConnecting(url))
      }
      if (readyState == WebSocketReadyState.CLOSING) {
        return Result.Failure(ConnectFailureReason.SocketClosing(url))
      }

      this@Sockrates.wsListener = wsListener

      try {
        RtkLogger.debug("Sockrates: connecting..")
        wsSession = connectInternal()
        // Cancels any timer or reconnection job left over from an earlier connection before a new
        // timer is armed.
        clearPingTimeout()
        if(shouldSetPingTimeout(config)) {
          setPingTimeout(config.pingTimeout)
        }
        startClientInitiatedPingInterval()
        wsSession?.let { readMessagesJob = readIncomingMessages(it, wsListener) }
        RtkLogger.debug("Sockrates: connected")
        connectionOpenedAt = TimeSource.Monotonic.markNow()
        backoff.reset()
        // onOpen is delivered before the Connected state is emitted.
        runOnMain { this@Sockrates.wsListener?.onOpen(this@Sockrates) }
        setAndEmitConnectionState(WebSocketConnectionState.Connected)
        return Result.Success(Unit)
      } catch (e: CancellationException) {
        RtkLogger.error("Sockrates: error while connecting", e)
        setAndEmitConnectionState(WebSocketConnectionState.ConnectFailed)
        throw e
      } catch (e: URLParserException) {
        RtkLogger.error("Sockrates: error while connecting: Invalid WS URL", e)
        setAndEmitConnectionState(WebSocketConnectionState.ConnectFailed)
        return Result.Failure(ConnectFailureReason.InvalidWebSocketUrl(url))
      } catch (e: ResponseException) {
        RtkLogger.error("Sockrates: error while connecting: ${e.response.status.value}", e)
        setAndEmitConnectionState(WebSocketConnectionState.ConnectFailed)
        connectFailure = Result.Failure(ConnectFailureReason.ConnectionError(url, e))
      } catch (e: Exception) {
        RtkLogger.error("Sockrates: error while connecting", e)
        connectFailure = Result.Failure(ConnectFailureReason.ConnectionError(url, e))
        setAndEmitConnectionState(WebSocketConnectionState.ConnectFailed)
      }

      // This delay runs before the loop condition is checked, so it also happens after the final
      // failed attempt.
      if (config.retryConnectionOnFailure) {
        delay(backoff.nextBackoffDuration())
      }
    } while(shouldRetryConnection)

    return connectFailure
  }

  /**
   * readyState becomes OPEN only after the session is returned. A failed handshake resets it to
   * CLOSED before rethrowing, so the guards in connect do not see a socket stuck in CONNECTING.
   */
  private suspend fun connectInternal(): DefaultClientWebSocketSession {
    try {
      readyState = WebSocketReadyState.CONNECTING
      setAndEmitConnectionState(WebSocketConnectionState.Connecting)
      return wsClient.webSocketSession(url).also { readyState = WebSocketReadyState.OPEN }
    } catch (e: Exception) {
      readyState = WebSocketReadyState.CLOSED
      throw e
    }
  }

  /**
   * The reader runs in the class scope rather than the caller's, so it outlives connect.
   * consumeEach finishes when the incoming channel closes. Ping, Pong and other frame types are
   * ignored. Any non-cancellation exception, including a protobuf decode failure in
   * handleBinaryFrame, goes to onExceptionWhileReadingSocket.
   */
  private suspend fun readIncomingMessages(
      wsSession: DefaultClientWebSocketSession,
      wsListener: SockratesWSListener?
  ): Job {
    return scope.launch {
      try {
        wsSession.incoming.consumeEach { frame ->
          when (frame) {
            is Frame.Binary -> handleBinaryFrame(frame, wsListener)
            is Frame.Text -> handleTextFrame(frame, wsListener)
            is Frame.Close -> handleCloseFrame(frame, wsListener)
            else -> {}
          }
        }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        onExceptionWhileReadingSocket(e, wsListener)
      }
    }
  }

  /**
   * Does nothing when no session exists, and does not check readyState.
   */
  suspend fun send(message: String) {
    this.wsSession?.send(Frame.Text(message))
  }

  suspend fun send(message: ByteArray) {
    this.wsSession?.send(Frame.Binary(fin = true, message))
  }

  /**
   * Refuses to send unless the socket is OPEN. Encoding and sending run in the scope's context, so
   * disconnect's cancelChildren also cancels a send that is in flight. Non-cancellation errors
   * come back as SendFailureReason.Other.
   */
  suspend fun send(
      event: Int,
      messageId: String? = null,
      payload: ByteArray? = null
  ): Result<Unit, SendFailureReason> {
    if (!this@Sockrates.connected) {
      return Result.Failure(SendFailureReason.SocketNotConnected(event, messageId))
    }

    return withContext(scope.coroutineContext) {
      try {
        val message = SocketMessage(event, messageId, payload?.toByteString())
        val binMessage = encode(message)
        wsSession?.send(Frame.Binary(fin = true, binMessage))
        Result.Success(Unit)
      } catch (e: CancellationException) {
        RtkLogger.error("Failed to send message for event: $event")
        throw e
      } catch (e: Exception) {
        Result.Failure(SendFailureReason.Other(event, messageId, e))
      }
    }
  }

  /**
   * Registers a temporary listener for the event, sends the request, then waits up to
   * responseTimeout for a message on that event whose id matches. The deferred is a child of the
   * scope job, so disconnect cancels a pending wait, and that cancellation is rethrown.
   */
  suspend fun requestResponse(
      event: Int,
      messageId: String? = null,
      payload: ByteArray? = null
  ): Result<SocketMessage, RequestResponseFailureReason> {
    if (!this@Sockrates.connected) {
      return Result.Failure(
          RequestResponseFailureReason.SocketNotConnected(event, messageId))
    }

    val deferredResponse =
        CompletableDeferred<Result<SocketMessage, RequestResponseFailureReason>>(
            scope.coroutineContext.job)
    // Matching uses the id alone, so with a null messageId the fixed fallback id is both sent and
    // awaited.
    val responseMessageId = messageId ?: "abcd"
    // Completes the pending request once a message with the matching id arrives
    val responseListener =
        object : SockratesEventListener {
          override fun onEvent(socket: Sockrates, event: Int, socketMessage: SocketMessage) {
            if (socketMessage.id == responseMessageId) {
              deferredResponse.complete(Result.Success(socketMessage))
            }
          }
        }

    // Subscribing before sending means a reply that arrives quickly is not missed.
    subscribe(event, responseListener)
    send(event, responseMessageId, payload)

    return try {
      withTimeout(config.responseTimeout) {
        val response = deferredResponse.await()
        response
      }
    } catch (e: TimeoutCancellationException) {
      RtkLogger.error(
          "Sockrates: requestResponse timeout after ${config.responseTimeout}!!")
      Result.Failure(
          RequestResponseFailureReason.ResponseTimeout(
              event, messageId, config.responseTimeout))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      RtkLogger.error("Sockrates: exception in requestResponse", e)
      Result.Failure(RequestResponseFailureReason.Other(event, messageId, e))
    } finally {
      // The listener is removed on success, timeout, error and cancellation alike.
      unsubscribe(event, responseListener)
    }
  }

  fun subscribe(event: Int, eventListener: SockratesEventListener) {
    this.eventMulticaster.addListener(event, eventListener)
  }

  fun unsubscribe(event: Int, eventListener: SockratesEventListener) {
    this.eventMulticaster.removeListener(event, eventListener)
  }

  /**
   * Does nothing when the socket is already closing, or closed with no reconnection running. If a
   * reconnection is running, clearing the flag and cancelling the scope's children stops that loop
   * along with the reader, the ping jobs and pending requests. readyState is set to CLOSING first,
   * so the reader's exception handler returns early instead of treating this close as a failure.
   */
  suspend fun disconnect() {
    if (readyState == WebSocketReadyState.CLOSED && !reconnecting) {
      return
    } else if (readyState == WebSocketReadyState.CLOSING) {
      return
    }

    reconnecting = false
    clearClientInitiatedPingInterval()
    readyState = WebSocketReadyState.CLOSING
    RtkLogger.debug("Sockrates: Closing websocket session...")
    scope.coroutineContext.cancelChildren()
    val reason = CloseReason(CloseReason.Codes.NORMAL, "Connection closed by client")
    this.wsSession?.close(reason)
    readyState = WebSocketReadyState.CLOSED
    logDisconnect("client_close", reason.code.toInt(), reason.message)
    runOnMain { this@Sockrates.wsListener?.onClose(this@Sockrates, reason.code, reason.message) }
    setAndEmitConnectionState(
        WebSocketConnectionState.Disconnected(reason.code, reason.message))
  }

  /**
   * Drops every event subscriber; the connection itself is untouched.
   */
  fun clear() {
    eventMulticaster.clearAll()
  }

  /**
   * The duration comes from connectionOpenedAt. For example, a socket opened 1500 ms earlier adds
   * connection_duration_ms = "1500". Because the mark is then cleared, a second disconnect path
   * for the same connection logs no duration.
   */
  private fun logDisconnect(location: String, code: Int, reason: String, cause: Exception? = null) {
    val durationMs = connectionOpenedAt?.elapsedNow()?.inWholeMilliseconds
    connectionOpenedAt = null
    val fields = mutableMapOf(
        "metric" to "sockrates.disconnect",
        "trigger" to location,
        "close_code" to "$code",
        "close_reason" to reason,
    )
    durationMs?.let { fields["connection_duration_ms"] = it.toString() }
    if (cause != null) {
      RtkLogger.error("Sockrates: disconnected ($location, code=$code)", fields, cause)
    } else {
      RtkLogger.error("Sockrates: disconnected ($location, code=$code)", fields)
    }
  }

  /**
   * The frame is decoded before anything is delivered, so a malformed payload throws into the
   * reader. Within one Main block the listener gets the raw bytes, then the decoded message, and
   * then the event subscribers are notified.
   */
  internal suspend fun handleBinaryFrame(
      frame: Frame.Binary,
      wsListener: SockratesWSListener?
  ) {
    val message = decode(frame.readBytes())
    runOnMain {
      wsListener?.onMessage(this@Sockrates, WebSocketMessage.Binary(frame.readBytes()))
      wsListener?.onMessage(this@Sockrates, message)
      notifyEventSubscribers(message)
    }
  }

  /**
   * A pong is only logged. A server ping is answered, and the watchdog restarted, only when
   * disconnectOnPingTimeout is set; otherwise the ping is dropped. Any other text goes to the
   * listener.
   */
  internal suspend fun handleTextFrame(frame: Frame.Text, wsListener: SockratesWSListener?) {
    when {
      isCustomPong(frame) -> {
        RtkLogger.debug("Sockrates: Received pong from server")
      }
      isCustomPing(frame) -> {
        if (config.disconnectOnPingTimeout) {
          handleCustomPing()
        }
      }
      else -> {
        runOnMain {
          wsListener?.onMessage(
              this@Sockrates, WebSocketMessage.Text(frame.readText()))
        }
      }
    }
  }

  /**
   * A close frame with no reason is reported as GOING_AWAY. This path does not start a
   * reconnection or stop the client ping loop.
   */
  internal suspend fun handleCloseFrame(frame: Frame.Close, wsListener: SockratesWSListener?) {
    clearPingTimeout()
    readyState = WebSocketReadyState.CLOSED
    val reason =
        frame.readReason()
            ?: CloseReason(CloseReason.Codes.GOING_AWAY, "Connection closed by server.")
    logDisconnect("server_close", reason.code.toInt(), reason.message)
    runOnMain { wsListener?.onClose(this@Sockrates, reason.code, reason.message) }
    setAndEmitConnectionState(
        WebSocketConnectionState.Disconnected(reason.code, reason.message))
  }

  /**
   * Each server ping restarts the watchdog. For example, with a 30 s pingTimeout and server pings
   * every 20 s, the timer never fires.
   */
  private suspend fun handleCustomPing() {
    clearPingTimeout()
    sendCustomPongMessage()
    if(shouldSetPingTimeout(config)){
      setPingTimeout(config.pingTimeout)
    }
  }

  private fun shouldSetPingTimeout(config: SockratesConfiguration): Boolean {
    return config.disconnectOnPingTimeout
  }

  /**
   * When the timer fires, the socket is disconnected and, if autoReconnect is on, reconnected.
   * That work is stored in reconnectionJob so that clearPingTimeout can cancel it.
   */
  private fun setPingTimeout(timeout: Duration) {
    try {
      this.pingTimeoutJob =
          setTimeout(timeout) {
            if (config.autoReconnect) {
              this.reconnectionJob =
                  scope.launch {
                    RtkLogger.debug("Ping timeout, attempting reconnection.")
                    disconnectOnPingTimeout()

                    if (config.autoReconnect) {
                      tryReconnection()
                    }
                  }
            } else {
              scope.launch {
                RtkLogger.debug("Ping timeout, disconnecting Sockrates.")
                disconnectOnPingTimeout()
              }
            }
          }
    } catch (e: Exception) {
      RtkLogger.error("Sockrates: Ping timeout exception", e)
    }
  }

  /**
   * Only the reader job is cancelled here. Cancelling all of the scope's children would also
   * cancel the reconnection coroutine that calls this method.
   */
  internal suspend fun disconnectOnPingTimeout() {
    if (readyState == WebSocketReadyState.CLOSED || readyState == WebSocketReadyState.CLOSING) {
      return
    }

    clearClientInitiatedPingInterval()
    readyState = WebSocketReadyState.CLOSING
    RtkLogger.warn("Sockrates: Closing websocket session on Ping timeout...")
    readMessagesJob?.cancel()
    this.wsSession?.close(CloseReason(CLOSE_CODE_PING_TIMEOUT, CLOSE_REASON_PING_TIMEOUT))
    readyState = WebSocketReadyState.CLOSED
    logDisconnect("ping_timeout", CLOSE_CODE_PING_TIMEOUT.toInt(), CLOSE_REASON_PING_TIMEOUT)
    runOnMain { wsListener?.onClose(this@Sockrates, CLOSE_CODE_PING_TIMEOUT, CLOSE_REASON_PING_TIMEOUT) }
    setAndEmitConnectionState(
        WebSocketConnectionState.Disconnected(CLOSE_CODE_PING_TIMEOUT, CLOSE_REASON_PING_TIMEOUT)
    )
  }

  /**
   * Returns at once if the socket is connected or a loop is already running. Failed attempts are
   * swallowed here because reconnectInternal already reported them. The loop stops on the first
   * success or when the attempts run out, and ends with either ReconnectFailed or a re-armed
   * heartbeat, a new reader and Reconnected. onOpen is not called again.
   */
  internal suspend fun tryReconnection() {
    if(connected) return else if(reconnecting) return
    reconnecting = true
    setAndEmitConnectionState(WebSocketConnectionState.Reconnecting)

    while (shouldTryReconnection()) {
      try {
        // A successful connectInternal leaves readyState OPEN, so connected is true after the
        // break and the backoff delay is skipped.
        wsSession = reconnectInternal()
        break
      } catch (e: CancellationException) {
        throw e
      } catch (_: Exception) {}

      delay(backoff.nextBackoffDuration())
    }
    reconnecting = false

    if (!connected) {
      setAndEmitConnectionState(WebSocketConnectionState.ReconnectFailed)
      return
    }

    backoff.reset()
    // Only the ping timer is cancelled, not reconnectionJob as clearPingTimeout would do, because
    // reconnectionJob may be the coroutine running this method.
    pingTimeoutJob?.let { if (it.isActive) it.cancel() }
    if(shouldSetPingTimeout(config)) {
      setPingTimeout(config.pingTimeout)
    }
    startClientInitiatedPingInterval()
    wsSession?.let { readMessagesJob = readIncomingMessages(it, wsListener) }
    connectionOpenedAt = TimeSource.Monotonic.markNow()
    setAndEmitConnectionState(WebSocketConnectionState.Reconnected)
  }

  /**
   * For example, with maxReconnectionAttempts 5 and attemptsTillNow 5 this returns false and the
   * loop stops.
   */
  private fun shouldTryReconnection(): Boolean {
    return backoff.attemptsTillNow < config.maxReconnectionAttempts && !connected
  }

  /**
   * Reports AttemptingReconnect with the current attempt count. On failure it reports
   * ReconnectAttemptFailed and rethrows, so tryReconnection waits one backoff step.
   */
  private suspend fun reconnectInternal(): DefaultClientWebSocketSession {
    return try {
      setAndEmitConnectionState(
          WebSocketConnectionState.AttemptingReconnect(backoff.attemptsTillNow))
      connectInternal()
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      RtkLogger.warn("Sockrates: reconnection exception", e)
      setAndEmitConnectionState(
          WebSocketConnectionState.ReconnectAttemptFailed(backoff.attemptsTillNow))
      throw e
    }
  }

  private fun clearPingTimeout() {
    pingTimeoutJob?.let { if (it.isActive) it.cancel() }
    reconnectionJob?.let { if (it.isActive) it.cancel() }
  }

  /**
   * Replaces any running loop. The first ping goes out one interval after the start, and intervals
   * while the socket is not connected are skipped without ending the loop.
   */
  private fun startClientInitiatedPingInterval() {
    clearClientInitiatedPingInterval()
    if (!config.clientInitiatedPings) return
    clientInitiatedPingJob =
        scope.launch {
          while (isActive) {
            delay(config.clientInitiatedPingInterval)
            if (connected) {
              RtkLogger.debug("Sockrates: Sending client-initiated ping")
              send(CUSTOM_PING_MESSAGE)
            }
          }
        }
  }

  private fun clearClientInitiatedPingInterval() {
    clientInitiatedPingJob?.let { if (it.isActive) it.cancel() }
    clientInitiatedPingJob = null
  }

  private suspend fun sendCustomPongMessage() {
    send(CUSTOM_PONG_MESSAGE)
  }

  /**
   * Only listeners registered under the message's event id are called.
   */
  private fun notifyEventSubscribers(socketMessage: SocketMessage) {
    eventMulticaster.multicastEvent(socketMessage.event) {
      onEvent(this@Sockrates, socketMessage.event, socketMessage)
    }
  }

  internal fun encode(socketMessage: SocketMessage): ByteArray {
    return SocketMessage.ADAPTER.encode(socketMessage)
  }

  private fun decode(message: ByteArray): SocketMessage {
    return SocketMessage.ADAPTER.decode(message)
  }

  companion object {
    /**
     * The whole text payload is compared, so text such as "22" counts as ordinary text.
     */
    private fun isCustomPing(frame: Frame.Text): Boolean {
      return frame.readText() == "2"
    }

    private fun isCustomPong(frame: Frame.Text): Boolean {
      return frame.readText() == "3"
    }
  }

  /**
   * Suspends the caller until the block has finished on the Main dispatcher, so callbacks run in
   * the order they are issued.
   */
  private suspend fun runOnMain(block: () -> Unit) {
    withContext(Dispatchers.Main) { block() }
  }

  /**
   * Cancelling the returned job before the delay ends prevents onTimeout from running.
   */
  private fun setTimeout(timeout: Duration, onTimeout: () -> Unit): Job {
    return scope.launch {
      delay(timeout)
      onTimeout()
    }
  }

  /**
   * The field is updated before the Main hop, and the listener is read from the wsListener field
   * at dispatch time.
   */
  private suspend fun setAndEmitConnectionState(connectionState: WebSocketConnectionState) {
    this.connectionState = connectionState
    runOnMain { wsListener?.onConnectionStateChanged(this@Sockrates, this.connectionState) }
  }

  /**
   * Returns early during an intentional close, when readyState is already CLOSING or CLOSED.
   * Otherwise it closes the session with GOING_AWAY and reports onError and Disconnected. With
   * autoReconnect it then reconnects inline in the reader coroutine, and on success a new reader
   * job is launched.
   */
  internal suspend fun onExceptionWhileReadingSocket(
      exception: Exception,
      wsListener: SockratesWSListener?
  ) {
    if (readyState == WebSocketReadyState.CLOSING || readyState == WebSocketReadyState.CLOSED) return
    val autoReconnect = config.autoReconnect
    clearPingTimeout()
    val reason =
        if (autoReconnect) "Disconnected, attempting reconnection" else "Disconnected"
    val closeReason = CloseReason(CloseReason.Codes.GOING_AWAY, reason)
    readyState = WebSocketReadyState.CLOSING
    wsSession?.close(closeReason)
    readyState = WebSocketReadyState.CLOSED
    logDisconnect("read_exception", closeReason.code.toInt(), reason, exception)
    runOnMain { wsListener?.onError(this@Sockrates, exception) }
    setAndEmitConnectionState(
        WebSocketConnectionState.Disconnected(closeReason.code, closeReason.message)
    )
    if (autoReconnect) tryReconnection()
  }
}
