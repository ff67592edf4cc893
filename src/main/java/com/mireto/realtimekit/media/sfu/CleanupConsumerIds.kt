/*
 * Lists consumer ids to clean up: those belonging to one peer, or every consumer when no peer is
 * given.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.consumer.Consumer
import com.mireto.realtimekit.internal.media.webrtc.consumer.ConsumerId

internal fun cleanupConsumerIds(
    consumers: Map<ConsumerId, Consumer>,
    peerId: String?
): List<ConsumerId> {
    // A peer with no consumers yields an empty list, not all ids, because only a null peerId
    // reaches the elvis branch.
    return peerId?.let { targetPeerId ->
        consumers.values
            .filter { it.peerId == targetPeerId }
            .map { it.id }
    } ?: consumers.values.map { it.id }
}
