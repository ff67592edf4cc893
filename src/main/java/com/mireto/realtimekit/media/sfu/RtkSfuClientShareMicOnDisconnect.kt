package com.mireto.realtimekit.media.sfu

/**
 * Disables the mic, then stops any audio activity reporter and clears it.
 */
internal suspend fun RtkSfuClient.shareMicOnDisconnect() {
  disableMic()
  audioActivityReporter?.stop()
  audioActivityReporter = null
}
