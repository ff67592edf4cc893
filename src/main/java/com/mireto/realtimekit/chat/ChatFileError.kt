/*
 * Errors for sending a file in chat. Permission and rate-limit failures reuse the general 4000 and
 * 4002 codes, the rest take 42xx codes; UploadFailed has a fixed text and the others take a caller
 * message or a built limit message.
 */
package com.mireto.realtimekit.chat

import com.mireto.realtimekit.chat.models.MessageRateLimit
import com.mireto.realtimekit.errors.RtkError

sealed class ChatFileError(override val code: Int, override val message: String) : RtkError {
    class PermissionDenied(errorMessage: String) :
        ChatFileError(
            code = ChatErrorUtils.ERR_CODE_PERMISSION_DENIED,
            message = errorMessage,
        )
    /**
     * secondsUntilReset is kept as a property so ChatErrorUtils.getErrorDataString can print it;
     * the limit itself only feeds the message text.
     */
    class RateLimitBreached(messageRateLimit: MessageRateLimit, val secondsUntilReset: Long) :
        ChatFileError(
            code = ChatErrorUtils.ERR_CODE_RATE_LIMIT_BREACHED,
            message = ChatErrorUtils.getRateLimitBreachedMessage(messageRateLimit)
        )
    class FileFormatNotAllowed(errorMessage: String) :
        ChatFileError(
            code = ChatErrorUtils.ERR_CODE_FILE_FORMAT_NOT_ALLOWED,
            message = errorMessage,
        )
    class ReadFailed(errorMessage: String) :
        ChatFileError(
            code = ChatErrorUtils.ERR_CODE_FILE_READ_FAILED,
            message = errorMessage,
        )
    class UploadFailed :
        ChatFileError(
            code = ChatErrorUtils.ERR_CODE_FILE_UPLOAD_FAILED,
            message = ChatErrorUtils.ERR_MSG_FILE_UPLOAD_FAILED,
        )

    override fun toString(): String = ChatErrorUtils.errorToString(this)
}
