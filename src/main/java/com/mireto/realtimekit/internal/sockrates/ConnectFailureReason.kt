/*
 * Failure reasons for a connection attempt, each carrying the url that was tried; only
 * ConnectionError also keeps the exception that was raised.
 */
package com.mireto.realtimekit.internal.sockrates

internal sealed class ConnectFailureReason(val url: String) : FailureReason() {
  class InvalidWebSocketUrl(url: String) : ConnectFailureReason(url)
  class SocketAlreadyConnected(url: String) : ConnectFailureReason(url)
  class SocketAlreadyConnecting(url: String) : ConnectFailureReason(url)
  class SocketClosing(url: String) : ConnectFailureReason(url)
  class ConnectionError(url: String, val cause: Exception) : ConnectFailureReason(url)
}
