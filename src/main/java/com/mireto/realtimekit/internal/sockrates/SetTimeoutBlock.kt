package com.mireto.realtimekit.internal.sockrates

import com.mireto.realtimekit.observability.RtkLogger
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CancellationException
import kotlin.time.Duration

/**
 * Sets a timeout for a block of code.
 *
 * @param timeout The timeout duration.
 * @param onTimeout The callback to be called when the timeout is reached.
 */
internal suspend fun setTimeoutBlock(timeout: Duration, onTimeout: () -> Unit) {
  // awaitCancellation never returns, so this ends only on timeout or outer cancellation. The
  // timeout catch must stay first: TimeoutCancellationException is itself a CancellationException.
  try {
    withTimeout(
      timeout
    ) {
      awaitCancellation()
    }
  } catch (e: TimeoutCancellationException) {
    onTimeout()
  } catch (e: CancellationException) {
    // Job was cancelled, return
  } catch (e: Exception) {
    RtkLogger.error("Sockrates: setTimeout exception", e)
  }
}
