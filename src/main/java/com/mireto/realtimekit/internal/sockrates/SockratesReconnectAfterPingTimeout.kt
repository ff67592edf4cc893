package com.mireto.realtimekit.internal.sockrates

import kotlinx.coroutines.delay

internal suspend fun reconnectAfterPingTimeout(sockrates: Sockrates) {
    sockrates.disconnectOnPingTimeout()

    // Rather than reconnect immediately, we wait for the backoff duration
    // and attempt the reconnection.
    sockrates.backoff.reset()
    // The reset above makes this wait the first backoff step, not one grown by earlier attempts.
    delay(sockrates.backoff.nextBackoffDuration())
    sockrates.tryReconnection()
}
