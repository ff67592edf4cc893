package com.mireto.realtimekit.media.sfu

import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.meta.MediaConnectionState
import com.mireto.realtimekit.meta.TransportState

/**
 * Returns `true` when both send and receive transports can be reused for a reconnect.
 *
 * Both [MediaConnectionState] producing and consuming connectivity state must be
 * [TransportState.CONNECTED] and both transport-connected flags must be set.
 */
internal fun canReuseMediaTransports(
    sendTransportConnected: Boolean,
    receiveTransportConnected: Boolean,
    mediaConnectionState: MediaConnectionState
): Boolean {
    // A set transport flag alone is not enough; both directions must also report CONNECTED in the
    // media connection state.
    return sendTransportConnected && receiveTransportConnected &&
        mediaConnectionState.producing.state == TransportState.CONNECTED &&
        mediaConnectionState.consuming.state == TransportState.CONNECTED
}

/**
 * Returns `true` when all active consumers can be retained across a reconnect without closing.
 *
 * Each consumer records the id of the producer transport it was derived from.  On reconnect a
 * transport id mismatch indicates that the underlying transport was torn down and recreated, so
 * the consumer can no longer function and must be closed.
 *
 * @param consumerProducerTransports Mapping of [ProducerId] → producing-transport-id for every
 *   active consumer.
 * @param rejoinedProducers The current set of producers returned by the server on rejoin.
 */
internal fun canRetainConsumers(
    consumerProducerTransports: Map<ProducerId, String>,
    rejoinedProducers: List<ProducerState>
): Boolean {
    // With no active consumers there is nothing to close, so this is true even when the rejoin
    // list is empty.
    if (consumerProducerTransports.isEmpty()) return true
    // Build a ProducerId → ProducerState map from the rejoined producers list for O(1) lookup.
    val rejoinedMap = rejoinedProducers.associate { producer ->
        producer.producerId to producer
    }
    // A single consumer whose producer is missing from the rejoin list, or whose transport id
    // changed, makes the whole result false.
    return consumerProducerTransports.all { (producerId, recordedTransportId) ->
        val producer = rejoinedMap[producerId] ?: return@all false
        producer.producingTransportId == recordedTransportId
    }
}
