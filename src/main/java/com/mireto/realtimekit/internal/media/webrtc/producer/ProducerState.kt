/*
 * Mutable record of one producer's id, owning peer and transport, media kind, pause and
 * screen-share flags and MIME type; toString prints every field.
 */
package com.mireto.realtimekit.internal.media.webrtc.producer

class ProducerState(
    internal var producerId: ProducerId,
    internal var producingPeerId: String,
    internal var producingTransportId: String,
    internal var kind: String,
    internal var paused: Boolean,
    internal var screenShare: Boolean,
    internal var mimeType: String,
) {
    override fun toString(): String =
        "ProducerState(producerId=$producerId, producingPeerId=$producingPeerId, producingTransportId=$producingTransportId, kind=$kind, paused=$paused, screenShare=$screenShare, mimeType=$mimeType)"
}
