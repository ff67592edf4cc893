/*
 * Maps java.util.Date and java.time.Instant to a kotlinx Instant for serializeAny; anything else
 * yields null.
 */
package com.mireto.realtimekit.utils

import java.util.Date
import kotlinx.datetime.Instant
import kotlinx.datetime.toKotlinInstant

internal fun platformDateToInstant(value: Any): Instant? {
    return when (value) {
        is Date -> Instant.fromEpochMilliseconds(value.time)
        is java.time.Instant -> value.toKotlinInstant()
        else -> null
    }
}
