package com.mireto.realtimekit.internal.sockrates

import com.mireto.realtimekit.proto.SocketMessage

/**
 * An interface for receiving WebSocket events.
 */
internal interface SockratesWSListener {
  /**
   * Called when a message is received from the server.
   * @param client The `Sockrates` client that received the message.
   * @param message The message's data.
   */
  @Suppress("unused")
  fun onMessage(client: Sockrates, message: WebSocketMessage) { }

  /**
   * Called when a message is received from the server.
   * @param client The `Sockrates` client that received the message.
   * @param message The [SocketMessage] message's data.
   */
  fun onMessage(client: Sockrates, message: SocketMessage) { }

  /**
   * Called when the WebSocket connection is successfully opened.
   * @param client The `Sockrates` client that opened the connection.
   */
  fun onOpen(client: Sockrates) { }

  /**
   * Called when there is an error with the WebSocket connection.
   * @param client The `Sockrates` client that encountered the error.
   * @param exception The exception that occurred.
   */
  fun onError(client: Sockrates, exception: Exception) { }

  /**
   * Called when the WebSocket connection is closed.
   * @param client The `Sockrates` client that closed the connection.
   * @param code The close code.
   * @param reason A reason for the closure.
   */
  fun onClose(client: Sockrates, code: Short, reason: String) { }

  /**
   * Called when the WebSocket connection state changes.
   * @param client The `Sockrates` client that changed the state.
   * @param newState The new state of the connection.
   */
  fun onConnectionStateChanged(client: Sockrates, newState: WebSocketConnectionState) { }
}
