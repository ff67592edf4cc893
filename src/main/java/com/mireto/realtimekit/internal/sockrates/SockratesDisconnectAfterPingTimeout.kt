/*
 * Closes the connection after a ping timeout and does not try to reconnect.
 */
package com.mireto.realtimekit.internal.sockrates

internal suspend fun disconnectAfterPingTimeout(sockrates: Sockrates) {
    sockrates.disconnectOnPingTimeout()
}
