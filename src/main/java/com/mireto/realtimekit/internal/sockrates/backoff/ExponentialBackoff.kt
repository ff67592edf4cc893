/*
 * Produces reconnect delays that double per attempt from an initial interval, capped at a maximum,
 * optionally randomized between the initial interval and that cap. Each nextBackoffDuration call
 * advances the shared attempt counter, and reset returns it to zero.
 */
package com.mireto.realtimekit.internal.sockrates.backoff

import kotlin.math.floor
import kotlin.math.pow
import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

internal class ExponentialBackoff(
    /**
     * The duration of the first interval
     */
    private val initialInterval: Duration = 1.seconds,
    /**
     * The maximum interval between connections
     */
    private val maxInterval: Duration = 10.seconds,
    /**
     * Should add jitter
     */
    private val addJitter: Boolean = false
) : Backoff {

    private var currentAttempt: Int = 0

    override fun reset() {
        currentAttempt = 0
    }

    override val attemptsTillNow: Int get() = currentAttempt

    override fun nextBackoffDuration(): Duration {
        // With defaults, attempts 0, 1, 2, 3 give 1s, 2s, 4s, 8s, and attempt 4 gives 16s, which
        // is capped to 10s.
        val nextReconnectInterval = initialInterval * 2.0.pow(currentAttempt)
        currentAttempt++

        return if (addJitter) {
            // On the first attempt both bounds equal initialInterval, so jitter still returns
            // exactly initialInterval.
            randomDurationInRange(
                lower = initialInterval,
                upper = minOf(maxInterval, nextReconnectInterval)
            )
        } else {
            minOf(maxInterval, nextReconnectInterval)
        }
    }

    companion object {
        private fun randomDurationInRange(lower: Duration, upper: Duration): Duration {
            // Picks a random whole number of milliseconds between lower and upper
            val lowerMilliSeconds = lower.inWholeMilliseconds
            val upperMilliSeconds = upper.inWholeMilliseconds
            // Multiplying by span plus one makes upper reachable after flooring, e.g. 1000..4000
            // ms yields 1000 to 4000 inclusive.
            return Random.nextFloat()
                .times(upperMilliSeconds - lowerMilliSeconds + 1)
                .plus(lowerMilliSeconds)
                .let { floor(it) }
                .toLong()
                .milliseconds
        }
    }

}
