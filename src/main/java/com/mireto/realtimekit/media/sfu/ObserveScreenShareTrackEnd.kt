/*
 * Waits for a screen-share track to end, then stops that session, logging any failure.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.observability.RtkLogger
import java.util.concurrent.CancellationException

internal suspend fun RtkSfuClient.observeScreenShareTrackEnd(session: RtkSfuClient.ScreenShareSession) {
  try {
    ScreenShareTrackEndObserver(session.track) {
      stopScreenShareOnTrackEnd(session)
    }.awaitEnd()
  } catch (error: CancellationException) {
    // Cancellation is rethrown so coroutine cancellation still propagates instead of being logged.
    throw error
  } catch (error: Exception) {
    RtkLogger.error("$logTag: Failed to clean up ended screen-share track", error)
  }
}
