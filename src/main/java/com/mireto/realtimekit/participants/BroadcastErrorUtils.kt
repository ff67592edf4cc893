/*
 * Holds the broadcast error codes and the naming and data-formatting hooks that
 * ErrorStringProvider calls when BroadcastError.toString renders an error.
 */
package com.mireto.realtimekit.participants

import com.mireto.realtimekit.errors.ErrorStringProvider

internal object BroadcastErrorUtils : ErrorStringProvider<BroadcastError>() {
    /**
     * Broadcast requests are rate limited.
     * Attempting to exceed this limit will result
     * in an error.
     */
    const val ERR_CODE_RATE_LIMIT_BREACHED = 9006

    const val ERR_CODE_INVALID_RATE_LIMIT = 9007

    override fun getErrorClassName(error: BroadcastError): String {
        return when (error) {
            is BroadcastError.RateLimitBreached -> "RateLimitBreached"
            is BroadcastError.InvalidRateLimit -> "InvalidRateLimit"
            else -> "BroadcastError"
        }
    }

    override fun getErrorDataString(error: BroadcastError): String {
        return when (error) {
            is BroadcastError.RateLimitBreached -> {
                // Appends the reset delay to the inherited data text, so a RateLimitBreached with
                // secondsUntilReset 30 ends in ", secondsUntilReset=30".
                super.getErrorDataString(error) + ", secondsUntilReset=${error.secondsUntilReset}"
            }

            else -> super.getErrorDataString(error)
        }
    }
}
