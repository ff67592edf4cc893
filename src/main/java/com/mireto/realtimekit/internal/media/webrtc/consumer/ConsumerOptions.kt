/*
 * Holds the inputs that the Consumer constructor reads. Consumer rejects a null id or track with
 * IllegalArgumentException. A null paused or reuseTrack becomes false there. kind and mimeType are
 * not read by Consumer, which takes its kind from the track itself.
 */
package com.mireto.realtimekit.internal.media.webrtc.consumer

import com.mireto.realtimekit.internal.media.HandlerInterface
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.MediaStreamTrackKind

/**
 * paused and mimeType are var and can change after construction, but Consumer reads paused only
 * once, when it is built.
 */
internal class ConsumerOptions(
    internal val id: ConsumerId?,
    internal val producerId: ProducerId,
    internal val producingPeerId: String,
    internal val producingTransportId: String,
    internal val kind: MediaStreamTrackKind,
    internal var paused: Boolean?,
    internal var mimeType: String?,
    internal val appData: Map<String, Any?>?,
    internal val localId: String,
    internal val handler: HandlerInterface,
    internal val track: MediaStreamTrack?,
    internal val reuseTrack: Boolean? = null,
    internal val ssrc: Long? = null
) {
    /**
     * Every constructor property is listed, and the handler's and track's own toString output is
     * inserted unchanged.
     */
    override fun toString(): String {
        return "ConsumerOptions(id=$id, " +
                "producerId=$producerId, " +
                "producingPeerId='$producingPeerId', " +
                "producingTransportId='$producingTransportId', " +
                "kind=$kind, " +
                "paused=$paused, " +
                "mimeType=$mimeType, " +
                "appData=$appData, " +
                "localId='$localId', " +
                "handler=$handler, " +
                "track=$track, " +
                "reuseTrack=$reuseTrack, " +
                "ssrc=$ssrc)"
    }
}
