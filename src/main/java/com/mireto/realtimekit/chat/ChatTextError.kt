/*
 * Defines the failures a text chat send can report; each subclass pairs a fixed error code from
 * ChatErrorUtils with a message, and toString also goes through ChatErrorUtils.
 */
package com.mireto.realtimekit.chat

import com.mireto.realtimekit.chat.models.MessageRateLimit
import com.mireto.realtimekit.errors.RtkError

sealed class ChatTextError(override val code: Int, override val message: String) : RtkError {

    override fun toString(): String {
        return ChatErrorUtils.errorToString(this)
    }

    class PermissionDenied(errorMessage: String) : ChatTextError(ChatErrorUtils.ERR_CODE_PERMISSION_DENIED, errorMessage)

    /**
     * Only the rate limit feeds the message text; secondsUntilReset is kept as a separate field
     * and does not appear in message.
     */
    class RateLimitBreached(
        messageRateLimit: MessageRateLimit,
        val secondsUntilReset: Long
    ) : ChatTextError(
        ChatErrorUtils.ERR_CODE_RATE_LIMIT_BREACHED,
        ChatErrorUtils.getRateLimitBreachedMessage(messageRateLimit)
    )

    class MessageIsBlank() : ChatTextError(ChatErrorUtils.ERR_CODE_BLANK_MESSAGE, "Message cannot be empty or only whitespaces.")

    class CharacterLimitExceeded(
        charLimit: Int
    ) : ChatTextError(ChatErrorUtils.ERR_CODE_CHAR_LIMIT_EXCEEDED, ChatErrorUtils.getCharLimitReachedMessage(charLimit))
}
