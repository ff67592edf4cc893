/*
 * Forwards each track event to the receiving transport's onTrack and suspends until that call
 * returns.
 */
package com.mireto.realtimekit.internal.media.webrtc.transport

import com.shepeliev.webrtckmp.TrackEvent

internal class TransportOnTrackReference(private val receiver: Transport) {

    suspend operator fun invoke(event: TrackEvent) {
        receiver.onTrack(event)
    }
}
