package com.mireto.realtimekit.participants

import com.mireto.realtimekit.chat.MessageRateLimiter
import com.mireto.realtimekit.chat.models.MessageRateLimit
import kotlinx.coroutines.CoroutineScope
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Rate limiter for participant broadcast messages.
 *
 * Defaults to at most 5 calls per second; the limits can be changed with [updateLimits].
 */
internal class ParticipantsBroadcastRateLimiter(
    currentTime: () -> Instant = { Clock.System.now() }
) {
    // Starts at 5 invocations per 1-second period. The supplied clock drives the window.
    private val limiter = MessageRateLimiter(
        MessageRateLimit(
            maxMessages = DEFAULT_RATE_LIMIT,
            intervalInSeconds = DEFAULT_PERIOD
        ),
        currentTime = currentTime
    )

    // Always read from the limiter, so it reflects values set by updateLimits.
    val limits: MessageRateLimit get() = limiter.limits

    /**
     * Updates the rate limit configuration.
     *
     * @param maxInvocations - Maximum rate limit
     * @param periodInSeconds - Rate limit period
     * @param scope - CoroutineScope for auto-updates
     */
    fun updateLimits(maxInvocations: Int, periodInSeconds: Long, scope: CoroutineScope) {
        // The scope is handed on to the limiter for its auto-updates.
        limiter.updateLimits(
            maxMessages = maxInvocations,
            intervalInSeconds = periodInSeconds,
            scope = scope
        )
    }

    /**
     * Checks if a broadcast can proceed under the current rate limit configuration.
     *
     * @return Result indicating whether rate limit is satisfied
     */
    fun checkRateLimit(): MessageRateLimiter.RateLimitCheckResult {
        return limiter.checkRateLimit()
    }

    private companion object {
        const val DEFAULT_RATE_LIMIT = 5 // calls
        const val DEFAULT_PERIOD = 1L // second
    }
}
