/*
 * Calls stopShareScreen and, only when it returns true, marks the capturer's screen share to stop
 * automatically.
 */
package com.mireto.realtimekit.media.sfu

internal suspend fun RtkSfuClient.stopScreenShareOnDisconnect() {
    val wasScreenSharing = stopShareScreen("Produce_Disconnected")
    if (wasScreenSharing) {
        selfController.capturer.markScreenShareToStopAutomatically()
    }
}
