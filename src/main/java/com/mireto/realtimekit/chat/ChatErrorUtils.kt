/*
 * Holds the numeric codes and fixed texts shared by the chat error families and tells the
 * inherited ErrorStringProvider how to name each error and what extra data to print. Codes are
 * grouped by hundreds: 40xx general, 41xx text, 42xx file, 43xx pin, 44xx edit and 45xx delete.
 * getErrorClassName first picks the family, then a private helper picks the subclass;
 * getErrorDataString adds the reset countdown to rate-limit errors.
 */
package com.mireto.realtimekit.chat

import com.mireto.realtimekit.chat.models.MessageRateLimit
import com.mireto.realtimekit.errors.ErrorStringProvider
import com.mireto.realtimekit.errors.RtkError

object ChatErrorUtils : ErrorStringProvider<RtkError>() {
  // Error Codes
  const val ERR_CODE_PERMISSION_DENIED = 4000
  const val ERR_CODE_CONFIG_ERROR = 4001
  const val ERR_CODE_RATE_LIMIT_BREACHED = 4002
  const val ERR_CODE_BLANK_MESSAGE = 4101
  const val ERR_CODE_CHAR_LIMIT_EXCEEDED = 4102
  const val ERR_CODE_FILE_FORMAT_NOT_ALLOWED = 4201
  const val ERR_CODE_FILE_READ_FAILED = 4202
  const val ERR_CODE_FILE_UPLOAD_FAILED = 4203
  const val ERR_CODE_PIN_ERROR = 4301
  const val ERR_CODE_EDIT_PERMISSION_DENIED = 4401
  const val ERR_CODE_EDIT_BLANK_MESSAGE = 4402
  const val ERR_CODE_EDIT_CHAR_LIMIT_EXCEEDED = 4403
  const val ERR_CODE_EDIT_READ_FAILED = 4404
  const val ERR_CODE_EDIT_UPLOAD_FAILED = 4405
  const val ERR_CODE_EDIT_FORMAT_NOT_ALLOWED = 4406
  const val ERR_CODE_EDIT_NOT_FOUND = 4407
  const val ERR_CODE_EDIT_NETWORK_ERROR = 4408
  const val ERR_CODE_DELETE_NOT_FOUND = 4501
  const val ERR_CODE_DELETE_PERMISSION_DENIED = 4502
  const val ERR_CODE_DELETE_NETWORK_ERROR = 4503

  // Error Messages
  const val ERR_MSG_BLANK_MESSAGE = "Message cannot be empty or only whitespaces."
  /**
   * Edit and delete not-found errors both append the message ID straight after this prefix, so its
   * trailing space separates the two.
   */
  const val ERR_MSG_NOT_FOUND_PREFIX = "Message not found: "
  const val ERR_MSG_FILE_UPLOAD_FAILED = "File upload failed. Please try again later."
  const val ERR_MSG_EDIT_BLANK_MESSAGE = "Message cannot be blank."
  const val ERR_MSG_EDIT_UPLOAD_FAILED = "File upload failed."

  fun getCharLimitReachedMessage(characterLimit: Int) =
      "Message exceeds character limit of $characterLimit characters."

  /**
   * With maxMessages 20 and intervalInSeconds 60 this reads "Rate limit of 20 messages per 60
   * seconds reached."
   */
  fun getRateLimitBreachedMessage(messageRateLimit: MessageRateLimit): String =
      "Rate limit of ${messageRateLimit.maxMessages} messages per ${messageRateLimit.intervalInSeconds} seconds reached."

  override fun getErrorDataString(error: RtkError): String {
    // The inherited base text is kept and only extended, so every error shares its format.
    val baseString = super.getErrorDataString(error)

    // Only the two rate-limit errors carry secondsUntilReset; it is appended as ",
    // secondsUntilReset=N", and every other error returns the base text unchanged.
    return when (error) {
      is ChatTextError.RateLimitBreached ->
          "$baseString, secondsUntilReset=${error.secondsUntilReset}"
      is ChatFileError.RateLimitBreached ->
          "$baseString, secondsUntilReset=${error.secondsUntilReset}"
      else -> baseString
    }
  }

  // Class Name Getter
  override fun getErrorClassName(error: RtkError): String {
    // Family checks come first and delegate to a subclass helper, while config and pin errors get
    // their family name directly; errors of no listed family fall back to "ChatError".
    return when (error) {
      is ChatTextError -> getChatTextErrorClassName(error)
      is ChatFileError -> getChatFileErrorClassName(error)
      is ChatConfigError -> "ChatConfigError"
      is ChatPinError -> "ChatPinError"
      is ChatEditError -> getChatEditErrorClassName(error)
      is ChatDeleteError -> getChatDeleteErrorClassName(error)
      else -> "ChatError"
    }
  }

  private fun getChatTextErrorClassName(error: ChatTextError): String {
    return when (error) {
      is ChatTextError.CharacterLimitExceeded -> "CharacterLimitExceeded"
      is ChatTextError.MessageIsBlank -> "MessageIsBlank"
      is ChatTextError.PermissionDenied -> "PermissionDenied"
      is ChatTextError.RateLimitBreached -> "RateLimitBreached"
      else -> "ChatTextError"
    }
  }

  private fun getChatFileErrorClassName(error: ChatFileError): String {
    return when (error) {
      is ChatFileError.FileFormatNotAllowed -> "FileFormatNotAllowed"
      is ChatFileError.PermissionDenied -> "PermissionDenied"
      is ChatFileError.RateLimitBreached -> "RateLimitBreached"
      is ChatFileError.ReadFailed -> "ReadFailed"
      is ChatFileError.UploadFailed -> "UploadFailed"
      else -> "ChatFileError"
    }
  }

  /**
   * Subclass names repeat across families, e.g. PermissionDenied, so the name alone does not
   * identify the family; the code does.
   */
  private fun getChatEditErrorClassName(error: ChatEditError): String {
    return when (error) {
      is ChatEditError.CharacterLimitExceeded -> "CharacterLimitExceeded"
      is ChatEditError.FileFormatNotAllowed -> "FileFormatNotAllowed"
      is ChatEditError.MessageIsBlank -> "MessageIsBlank"
      is ChatEditError.NotFound -> "NotFound"
      is ChatEditError.PermissionDenied -> "PermissionDenied"
      is ChatEditError.ReadFailed -> "ReadFailed"
      is ChatEditError.UploadFailed -> "UploadFailed"
      is ChatEditError.NetworkError -> "NetworkError"
      else -> "ChatEditError"
    }
  }

  private fun getChatDeleteErrorClassName(error: ChatDeleteError): String {
    return when (error) {
      is ChatDeleteError.NotFound -> "NotFound"
      is ChatDeleteError.PermissionDenied -> "PermissionDenied"
      is ChatDeleteError.NetworkError -> "NetworkError"
      else -> "ChatDeleteError"
    }
  }
}
