package com.mireto.realtimekit.media.sfu

/**
 * On disconnect, ends camera sharing by calling the client's disableCam.
 */
internal suspend fun RtkSfuClient.shareCamOnDisconnect() {
  disableCam()
}
