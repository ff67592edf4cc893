package com.mireto.realtimekit.internal.sockrates

/**
 * Represents the state of a [WebSocket].
 */
internal enum class WebSocketReadyState {
  /**
   * The WebSocket is attempting to connect to the server.
   */
  CONNECTING,

  /**
   * The WebSocket connection is open and ready to communicate.
   */
  OPEN,

  /**
   * The WebSocket connection is in the process of closing.
   */
  CLOSING,

  /**
   * The WebSocket connection is closed or could not be opened.
   */
  CLOSED,
}
