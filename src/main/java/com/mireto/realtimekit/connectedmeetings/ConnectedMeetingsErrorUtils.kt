/*
 * Maps connected-meetings error codes to fixed texts and, as an ErrorStringProvider, supplies the
 * class name and data string for each error.
 */
package com.mireto.realtimekit.connectedmeetings

import com.mireto.realtimekit.errors.ErrorStringProvider

object ConnectedMeetingsErrorUtils : ErrorStringProvider<ConnectedMeetingsError>() {
  /**
   * Codes run from 9000 to 9003, one for each ConnectedMeetingsError subclass.
   */
  const val ERR_CODE_NOT_SUPPORTED = 9000
  const val ERR_CODE_PERMISSION_DENIED = 9001
  const val ERR_CODE_OPERATION_FAILED = 9002
  const val ERR_CODE_RATE_LIMIT_BREACHED = 9003

  /**
   * Any code outside these four falls back to the unknown-error text.
   */
  fun getErrorString(errorCode: Int): String {
    return when (errorCode) {
      ERR_CODE_NOT_SUPPORTED -> "Connected meetings feature is not supported."
      ERR_CODE_PERMISSION_DENIED -> "Permission denied for connected meetings action."
      ERR_CODE_OPERATION_FAILED -> "Connected meetings operation failed."
      ERR_CODE_RATE_LIMIT_BREACHED -> "Connected meetings rate limit breached."
      else -> "Unknown connected meetings error."
    }
  }

  /**
   * Only RateLimitBreached adds to the base string, for example appending ",
   * secondsUntilReset=30".
   */
  override fun getErrorDataString(error: ConnectedMeetingsError): String {
    return when (error) {
      is ConnectedMeetingsError.RateLimitBreached ->
        "${super.getErrorDataString(error)}, secondsUntilReset=${error.secondsUntilReset}"
      else -> super.getErrorDataString(error)
    }
  }

  /**
   * Returns a fixed short name for each subclass rather than reading it from the class.
   */
  override fun getErrorClassName(error: ConnectedMeetingsError): String {
    return when (error) {
      is ConnectedMeetingsError.NotSupported -> "NotSupported"
      is ConnectedMeetingsError.PermissionDenied -> "PermissionDenied"
      is ConnectedMeetingsError.OperationFailed -> "OperationFailed"
      is ConnectedMeetingsError.RateLimitBreached -> "RateLimitBreached"
      else -> "ConnectedMeetingsError"
    }
  }
}
