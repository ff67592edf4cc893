package com.mireto.realtimekit.media.sfu

/**
 * On disconnect, ends screen sharing by calling the client's disableScreenShare.
 */
internal suspend fun RtkSfuClient.shareScreenVideoOnDisconnect() {
  disableScreenShare()
}
