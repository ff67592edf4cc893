/*
 * Handles a screen-share track ending.
 */
package com.mireto.realtimekit.media.sfu

internal suspend fun RtkSfuClient.stopScreenShareOnTrackEnd(session: RtkSfuClient.ScreenShareSession) {
  // The capturer is marked to stop automatically only when the stop call returns true.
  if (stopScreenShareSession("screen share track ended", session)) {
    selfController.capturer.markScreenShareToStopAutomatically()
  }
}
