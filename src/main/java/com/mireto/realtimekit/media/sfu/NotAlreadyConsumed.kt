/*
 * A predicate that keeps only producer ids absent from a given already-consumed list.
 */
package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId

internal class NotAlreadyConsumed(private val alreadyConsumedProducers: List<ProducerId>) : (ProducerId) -> Boolean {
    override fun invoke(producerId: ProducerId): Boolean = producerId !in alreadyConsumedProducers
}
