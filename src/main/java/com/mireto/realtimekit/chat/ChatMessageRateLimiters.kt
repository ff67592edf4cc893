/*
 * Bundles four rate limiters for chat text, images, files and fetches, all reading the same time
 * source, which defaults to the system clock and can be replaced by the caller.
 */
package com.mireto.realtimekit.chat

import com.mireto.realtimekit.chat.models.MessageRateLimit
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class ChatMessageRateLimiters(currentTime: () -> Instant = { Clock.System.now() }) {
    val text = MessageRateLimiter(MessageRateLimit(maxMessages = 180, intervalInSeconds = 60L), currentTime)
    val image = MessageRateLimiter(MessageRateLimit(maxMessages = 20, intervalInSeconds = 60L), currentTime)
    val file = MessageRateLimiter(MessageRateLimit(maxMessages = 20, intervalInSeconds = 60L), currentTime)
    val fetch = MessageRateLimiter(MessageRateLimit(maxMessages = 1, intervalInSeconds = 2L), currentTime)
}
