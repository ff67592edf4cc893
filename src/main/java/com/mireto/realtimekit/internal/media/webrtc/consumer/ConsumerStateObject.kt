/*
 * Holds a fixed snapshot of one consumed media track: its ids, kind, codec MIME type, pause and
 * screen-share flags, the producing transport and peer, and free-form app data.
 */
package com.mireto.realtimekit.internal.media.webrtc.consumer

import com.shepeliev.webrtckmp.MediaStreamTrackKind

/**
 * A plain class, not a data class, so equality and hashing compare references.
 */
internal class ConsumerStateObject(
    internal val consumerId: String,
    internal val trackId: String,
    internal val streamId: String,
    internal val screenShare: Boolean,
    internal val paused: Boolean,
    internal val kind: MediaStreamTrackKind,
    internal val producingTransportId: String,
    internal val producingPeerId: String,
    internal val mimeType: String,
    internal val appData: Map<String, Any> = mapOf()
) {
    override fun toString(): String {
        return "ConsumerStateObject(consumerId='$consumerId', trackId='$trackId', streamId='$streamId', screenShare=$screenShare, paused=$paused, kind=$kind, producingTransportId='$producingTransportId', appData=$appData)"
    }
}
