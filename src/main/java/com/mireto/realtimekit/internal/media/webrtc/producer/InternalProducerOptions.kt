/*
 * Resolved producer settings: unlike ProducerOptions every field is non-null, and it adds an
 * assigned id, a local id and a handler.
 */
package com.mireto.realtimekit.internal.media.webrtc.producer

import com.mireto.realtimekit.internal.media.HandlerInterface
import com.shepeliev.webrtckmp.MediaStreamTrack

internal class InternalProducerOptions(
    internal val id: ProducerId,
    internal val localId: String,
    internal val track: MediaStreamTrack,
    internal val stopTracks: Boolean,
    internal val disableTrackOnPause: Boolean,
    internal val zeroRtpOnPause: Boolean,
    internal val handler: HandlerInterface,
    internal val appData: Map<String, Any>,
)
