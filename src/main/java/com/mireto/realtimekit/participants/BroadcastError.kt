/*
 * Typed broadcast failures that carry a numeric code and a message. Each subclass takes its code
 * from BroadcastErrorUtils, which also builds the text that toString returns.
 */
package com.mireto.realtimekit.participants

import com.mireto.realtimekit.errors.RtkError

sealed class BroadcastError(
    override val code: Int,
    override val message: String,
) : RtkError {

    class RateLimitBreached(
        /**
         * Number of seconds remaining until the rate limit resets.
         */
        val secondsUntilReset: Long,
    ) : BroadcastError(
        BroadcastErrorUtils.ERR_CODE_RATE_LIMIT_BREACHED,
        "Broadcast rate limit breached. Try again in $secondsUntilReset seconds.",
    )

    /**
     * The caller's text is passed through unchanged as the error message.
     */
    class InvalidRateLimit(errorMessage: String) : BroadcastError(
        BroadcastErrorUtils.ERR_CODE_INVALID_RATE_LIMIT,
        errorMessage
    )

    override fun toString(): String {
        return BroadcastErrorUtils.errorToString(this)
    }
}
