/*
 * Waits for a single reply: when a message carries the awaited request id, it completes the
 * deferred and stops listening.
 */
package com.mireto.realtimekit.internal.sockrates

import com.mireto.realtimekit.proto.SocketMessage
import kotlinx.coroutines.CompletableDeferred

internal class SockratesResponseListener(
    private val requestId: String,
    private val sockrates: Sockrates,
    private val completableDeferred: CompletableDeferred<SocketMessage>,
) : SockratesEventListener {

    override fun onEvent(client: Sockrates, event: Int, message: SocketMessage) {
        // A message with a different id leaves the deferred pending.
        if (requestId == message.id) {
            sockrates.unsubscribe(event, this)
            completableDeferred.complete(message)
        }
    }
}
