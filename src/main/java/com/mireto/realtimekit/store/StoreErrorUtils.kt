package com.mireto.realtimekit.store

import com.mireto.realtimekit.errors.ErrorStringProvider

/**
 * Formats store errors for toString by naming the case and adding secondsUntilReset for rate-limit
 * breaches, and holds the store error codes.
 */
internal object StoreErrorUtils : ErrorStringProvider<StoreError>() {

    override fun getErrorClassName(error: StoreError): String {
        return when (error) {
            is StoreError.RateLimitBreached -> "RateLimitBreached"
            is StoreError.InvalidRateLimit -> "InvalidRateLimit"
            else -> "StoreError"
        }
    }

    override fun getErrorDataString(error: StoreError): String {
        val defaultString = super.getErrorDataString(error)
        return when (error) {
            is StoreError.RateLimitBreached -> defaultString +
                    ", secondsUntilReset=" + error.secondsUntilReset
            else -> defaultString
        }
    }

    const val ERR_CODE_RATE_LIMIT_BREACHED = 9_004
    const val ERR_CODE_INVALID_RATE_LIMIT = 9_005


}
