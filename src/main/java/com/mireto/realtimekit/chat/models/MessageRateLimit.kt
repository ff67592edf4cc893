package com.mireto.realtimekit.chat.models

/**
 * Current message rate limit.
 */
data class MessageRateLimit(val maxMessages: Int, val intervalInSeconds: Long)
