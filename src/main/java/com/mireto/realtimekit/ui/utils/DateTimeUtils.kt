package com.mireto.realtimekit.ui.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateTimeUtils {

    const val MILLIS_PER_SECOND = 1000L
    private const val MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND
    private const val MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE
    private const val MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR
    private const val TIME_ZONE_ID_UTC = "UTC"

    private const val DEFAULT_TIME_SEPARATOR = ':'

    private const val DATE_TIME_FORMAT_ISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    /**
     * Converts a time duration in milliseconds to a human-readable string format.
     *
     * The format is `HH:MM:SS` or `MM:SS` if hours are zero. Uses the default time separator ':'.
     *
     * @param timeDurationInMillis The duration in milliseconds.
     * @return A human-readable string representation of the duration (e.g., "01:23:45", "05:10").
     */
    fun durationInMillisToHumanReadableFormat(timeDurationInMillis: Long): String {
        // Hours are neither capped nor wrapped into days, and leftover milliseconds are dropped.
        // For example, 90,061,000 ms gives "25:01:01".
        val hours = (timeDurationInMillis / MILLIS_PER_HOUR).toInt()
        var remainingMillis = timeDurationInMillis % MILLIS_PER_HOUR

        val minutes = (remainingMillis / MILLIS_PER_MINUTE).toInt()
        remainingMillis %= MILLIS_PER_MINUTE

        val seconds = (remainingMillis / MILLIS_PER_SECOND).toInt()

        val result = StringBuilder()

        // Hours appear only when nonzero. For example, 3,723,000 ms gives "01:02:03", but 62,000
        // ms gives "01:02".
        if (hours != 0) {
            if (hours < 10) {
                result.append('0')
            }
            result.append(hours)
            result.append(DEFAULT_TIME_SEPARATOR)
        }

        // Append minutes (always shown)
        if (minutes < 10) {
            result.append('0')
        }
        result.append(minutes)
        result.append(DEFAULT_TIME_SEPARATOR)

        // Append seconds (always shown)
        if (seconds < 10) {
            result.append('0')
        }
        result.append(seconds)

        return result.toString()
    }

    /**
     * Parses a date-time string in ISO 8601 format (`yyyy-MM-dd'T'HH:mm:ss.SSS'Z'`)
     * and converts it to a Unix timestamp (milliseconds since epoch).
     *
     * The input is assumed to be in UTC. Returns null if parsing fails.
     *
     * @param isoDateTime The date-time string in ISO 8601 format (UTC).
     * @return The Unix timestamp in milliseconds, or null if parsing fails.
     */
    fun isoDateTimeToUnixTimestamp(isoDateTime: String): Long? {
        // SimpleDateFormat holds mutable parse state, so it is created per call. Locale.US keeps
        // digit parsing independent of the device locale.
        val format = SimpleDateFormat(DATE_TIME_FORMAT_ISO, Locale.US)
        // The pattern quotes 'Z' as a literal, so it sets no zone. Without UTC here, the device's
        // default zone would be applied.
        format.timeZone = TimeZone.getTimeZone(TIME_ZONE_ID_UTC) // Assume the ISO string represents UTC time
        // Parsing is lenient by default, so out-of-range fields such as month 13 roll over instead
        // of failing.
        return try {
            val date = format.parse(isoDateTime)
            date?.time
        } catch (_: ParseException) {
            null // Return null if parsing fails
        }
    }
}
