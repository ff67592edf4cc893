package com.mireto.realtimekit.chat

import com.mireto.realtimekit.chat.models.MessageRateLimit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * A rate limiter that controls the number of messages that can be sent within a given interval.
 *
 * This class uses a fixed window (tumbling window) approach:
 * - A counter is used to track the number of messages sent within the current window.
 * - Once the interval has elapsed, the counter is reset.
 */
class MessageRateLimiter(
  initialRateLimit: MessageRateLimit,
  private val currentTime: () -> Instant = { Clock.System.now() },
) {

  // Callers branch on this result; a breach also reports how many whole seconds remain until the
  // window resets.
  sealed interface RateLimitCheckResult {
    object Allowed : RateLimitCheckResult
    data class LimitBreached(val secondsUntilReset: Long) : RateLimitCheckResult
  }

  /**
   * Updated every time the rate limiter enters a new interval and the time interval and message
   * limit is reset.
   */
  private var windowStartedAt: Instant
  private var callCount = 0
  private var rateLimit = initialRateLimit
  /** Whether the message limit was hit in the current window. */
  private var breachedWindow = false
  private var resetJob: Job? = null
  private val lock = ReentrantLock()
  // tryEmit is called while holding the lock and must not suspend. The one-slot buffer lets a
  // reset event be taken without waiting for a collector.
  private val _rateLimitResetEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
  val rateLimitResetEvent: SharedFlow<Unit> = _rateLimitResetEvent

  init {
    windowStartedAt = currentTime()
  }

  /** Returns the current rate limits. */
  val limits: MessageRateLimit get() = lock.withLock { rateLimit }

  /**
   * Updates the rate limits controlling the flow of messages you're allowed to send over a specific
   * time interval. When you change these values, a new configuration applies for all subsequent
   * messages, and it rate limits any messages over the new threshold.
   *
   * @param maxMessages The maximum number of messages that can be posted over the designated time
   *   interval. When this number is exceeded, messages are rate limited.
   * @param intervalInSeconds The duration for the message limit, specified in seconds. For example,
   *   if you set maxMessages to 5 and intervalInSeconds to 10, the user can send no more than 5
   *   messages every 10 seconds.
   */
  fun updateLimits(maxMessages: Int, intervalInSeconds: Long, scope: CoroutineScope? = null) {
    require(maxMessages > 0) { "Message limit must be greater than 0." }
    require(intervalInSeconds > 0L) { "Interval must be greater than 0." }
    lock.withLock {
      rateLimit = MessageRateLimit(maxMessages, intervalInSeconds)
      // The breach only matters while the window is blocked. The pending waiter's delay was
      // computed from the old interval, so it is replaced with one based on the new interval.
      if (breachedWindow) {
        resetJob?.cancel()
        resetJob = null
        // The new interval is measured from the existing window start. For example, a window that
        // started 4s ago with a new 10s interval resets in 6s; it resets at once if the window is
        // already over.
        val delaySinceWindowStarted = windowStartedAt + intervalInSeconds.seconds - currentTime()
        scheduleReset(delaySinceWindowStarted.coerceAtLeast(Duration.ZERO), scope)
      }
    }
  }

  /**
   * Checks if sending another message is allowed under the rate limit.
   *
   * @return [RateLimitCheckResult.Allowed] if the message may be sent, otherwise [RateLimitCheckResult.LimitBreached].
   */
  fun checkRateLimit(scope: CoroutineScope? = null): RateLimitCheckResult =
    lock.withLock {
      val now = currentTime()
      val intervalDuration = rateLimit.intervalInSeconds.seconds
      if (now - windowStartedAt >= intervalDuration) {
        // the interval has elapsed, so a new window starts
        windowStartedAt = now
        callCount = 0
        if (breachedWindow) {
          _rateLimitResetEvent.tryEmit(Unit)
        }
        breachedWindow = false
      }

      // A rejected call does not increase callCount, so only allowed messages use up the window's
      // budget.
      if (callCount >= rateLimit.maxMessages) {
        breachedWindow = true
        // Example: with a 10s interval and 3.5s elapsed, 6.5s remain and 6 is reported, because
        // inWholeSeconds truncates.
        val remainingDuration = (intervalDuration - (now - windowStartedAt)).coerceAtLeast(Duration.ZERO)
        scheduleReset(remainingDuration, scope)
        RateLimitCheckResult.LimitBreached(remainingDuration.inWholeSeconds)
      } else {
        callCount++
        RateLimitCheckResult.Allowed
      }
    }

  /**
   * Starts a backup reset waiter for the current breached window, so the limiter resets and emits
   * [rateLimitResetEvent] even if no further `checkRateLimit` call arrives.
   */
  private fun scheduleReset(delayDuration: Duration, scope: CoroutineScope?) {
    // Without a scope, the reset happens only on the next checkRateLimit. While a waiter is
    // active, repeated breaches reuse it rather than launching more.
    if (scope == null || resetJob?.isActive == true) return
    resetJob = scope.launch {
      delay(delayDuration)
      lock.withLock {
        val now = currentTime()
        // The window is checked again here because a checkRateLimit call or a limit change may
        // already have started a new window. This avoids a second reset event.
        if (breachedWindow && now - windowStartedAt >= rateLimit.intervalInSeconds.seconds) {
          windowStartedAt = now
          callCount = 0
          breachedWindow = false
          _rateLimitResetEvent.tryEmit(Unit)
        }
        // Clearing the job lets the next breach schedule a fresh waiter.
        resetJob = null
      }
    }
  }
}
