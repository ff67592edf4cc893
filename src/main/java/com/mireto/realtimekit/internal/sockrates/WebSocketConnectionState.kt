package com.mireto.realtimekit.internal.sockrates

/**
 * Sealed, so a when expression over this type must handle every state listed here, and adding one
 * breaks it until covered. Objects are single instances. The data classes compare by their fields,
 * so two Disconnected values with equal code and reason are equal.
 */
sealed class WebSocketConnectionState {
  /**
   * The WebSocket is attempting to connect to the server.
   *
   * To check for connection, use [Connected].
   */
  object Connecting : WebSocketConnectionState()

  /**
   * The WebSocket is connected.
   */
  object Connected : WebSocketConnectionState()

  /**
   * The WebSocket has been disconnected

   * @property code The disconnection code.
   * @property reason The disconnection reason.
   */
  data class Disconnected(val code: Short, val reason: String) : WebSocketConnectionState()

  /**
   * The WebSocket entered an error state.
   */
  object Error : WebSocketConnectionState()

  /**
   * The WebSocket is attempting to reconnect.
   *
   * @property attemptNumber The number of the reconnection attempt.
   */
  data class AttemptingReconnect(val attemptNumber: Int) : WebSocketConnectionState()

  /**
   * The WebSocket is attempting to reconnect to the server.
   */
  object Reconnecting : WebSocketConnectionState()

  /**
   * The WebSocket reconnected successfully.
   */
  object Reconnected : WebSocketConnectionState()

  /**
   * A WebSocket reconnect attempt failed.
   *
   * To check if a reconnect attempt is in progress, use [Reconnecting].
   *
   * @property attemptNumber The number of the reconnection attempt.
   */
  data class ReconnectAttemptFailed(val attemptNumber: Int) : WebSocketConnectionState()

  /**
   * The WebSocket has failed to reconnect.
   */
  object ReconnectFailed : WebSocketConnectionState()

  /**
   * The WebSocket failed to connect.
   */
  object ConnectFailed : WebSocketConnectionState()
}
