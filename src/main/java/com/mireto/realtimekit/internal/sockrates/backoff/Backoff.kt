package com.mireto.realtimekit.internal.sockrates.backoff

import kotlin.time.Duration

/**
 * Supplies the waits between reconnection attempts and counts the attempts made so far.
 */
internal interface Backoff {
    /**
     * Starts counting again from the first attempt.
     */
    fun reset()

    /**
     * Number of durations handed out since the last reset.
     */
    val attemptsTillNow: Int

    /**
     * Returns the wait before the next attempt and counts that attempt.
     */
    fun nextBackoffDuration(): Duration
}
