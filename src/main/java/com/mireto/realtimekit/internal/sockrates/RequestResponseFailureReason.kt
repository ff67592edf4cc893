/*
 * Failure reasons for a request that waits for a response, each tagged with its event code and a
 * message id that may be null.
 */
package com.mireto.realtimekit.internal.sockrates

import kotlin.time.Duration

sealed class RequestResponseFailureReason private constructor(
  val event: Int,
  val messageId: String?,
) : FailureReason() {
  /**
   * Keeps the timeout that ran out without a response arriving.
   */
  class ResponseTimeout(event: Int, messageId: String?, val timeout: Duration) :
      RequestResponseFailureReason(event, messageId)

  class Other(event: Int, messageId: String?, val cause: Exception) :
      RequestResponseFailureReason(event, messageId)

  class SocketNotConnected(event: Int, messageId: String?) :
      RequestResponseFailureReason(event, messageId)
}
