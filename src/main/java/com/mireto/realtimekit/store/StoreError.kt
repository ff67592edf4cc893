/*
 * Defines the store failures, each with a code from StoreErrorUtils. RateLimitBreached builds its
 * own message from the seconds left until reset, and toString uses StoreErrorUtils.
 */
package com.mireto.realtimekit.store

import com.mireto.realtimekit.errors.RtkError

sealed class StoreError(override val code: Int, override val message: String) : RtkError {

    class InvalidRateLimit(errorMessage: String) : StoreError(
        StoreErrorUtils.ERR_CODE_INVALID_RATE_LIMIT,
        errorMessage
    )
    class RateLimitBreached(val secondsUntilReset: Long) : StoreError(
        StoreErrorUtils.ERR_CODE_RATE_LIMIT_BREACHED,
        "Store rate limit breached. Try again in $secondsUntilReset seconds."
    )

    override fun toString(): String {
        return StoreErrorUtils.errorToString(this)
    }
}
