/*
 * Failure reasons for a one-way send, keyed by event code and a nullable message id; Other wraps
 * the exception that caused it.
 */
package com.mireto.realtimekit.internal.sockrates

sealed class SendFailureReason private constructor(val event: Int, val messageId: String?) :
    FailureReason() {
  class Other(event: Int, messageId: String?, val cause: Exception) :
      SendFailureReason(event, messageId)

  class SocketNotConnected(event: Int, messageId: String?) : SendFailureReason(event, messageId)
}
