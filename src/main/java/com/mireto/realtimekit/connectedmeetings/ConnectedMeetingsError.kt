/*
 * Defines the closed set of connected-meetings errors, each with a numeric code and a message, by
 * default the text ConnectedMeetingsErrorUtils gives for that code.
 */
package com.mireto.realtimekit.connectedmeetings

import com.mireto.realtimekit.errors.RtkError

/**
 * A subclass that passes only a code gets the standard text, so PermissionDenied has code 9001 and
 * its fixed message.
 */
sealed class ConnectedMeetingsError(override val code: Int, override val message: String = ConnectedMeetingsErrorUtils.getErrorString(code)) :
  RtkError {
  override fun toString(): String {
    return ConnectedMeetingsErrorUtils.errorToString(this)
  }

  data object NotSupported : ConnectedMeetingsError(ConnectedMeetingsErrorUtils.ERR_CODE_NOT_SUPPORTED)

  data object PermissionDenied :
    ConnectedMeetingsError(ConnectedMeetingsErrorUtils.ERR_CODE_PERMISSION_DENIED)

  /**
   * Keeps code 9002 but replaces the default text with the caller's message.
   */
  class OperationFailed(errorMessage: String) :
    ConnectedMeetingsError(ConnectedMeetingsErrorUtils.ERR_CODE_OPERATION_FAILED, errorMessage)

  /**
   * Connected meeting request was rate limited.
   *
   * @property secondsUntilReset Remaining seconds until rate limit resets.
   */
  class RateLimitBreached(val secondsUntilReset: Long) :
    ConnectedMeetingsError(ConnectedMeetingsErrorUtils.ERR_CODE_RATE_LIMIT_BREACHED, "Connected meetings rate limit breached. Try again in $secondsUntilReset seconds.")
}
