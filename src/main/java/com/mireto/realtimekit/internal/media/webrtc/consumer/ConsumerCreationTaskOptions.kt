package com.mireto.realtimekit.internal.media.webrtc.consumer

import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.shepeliev.webrtckmp.MediaStreamTrackKind

/**
 * @property consumerId The consumer id
 * @property trackId The track id
 * @property streamId The stream id
 * @property screenShare Whether the track is a screen share
 * @property paused If the consumer is paused or not
 * @property kind Media stream track kind
 * @property producingPeerId Peer id of the producing peer
 * @property producingTransportId Transport id of the producing transport
 * @property mimeType Codec mime type
 * @property producerId Producer id
 * @property appData The app data
 */
internal class ConsumerCreationTaskOptions(
    internal val consumerId: ConsumerId,
    internal val trackId: String,
    internal val streamId: String,
    internal val screenShare: Boolean,
    internal val paused: Boolean,
    internal val kind: MediaStreamTrackKind,
    internal val producingPeerId: String,
    internal val producingTransportId: String,
    internal val mimeType: String,
    internal val producerId: ProducerId,
    internal val appData: Map<String, Any?>,
    ) {

    /**
     * Lists every constructor property. A property added to the class must also be added here to
     * show up in logs. Unlike ConsumerOptions, paused and appData are non-null here, so no default
     * has to be applied when these options are read.
     */
    override fun toString(): String {
        return "ConsumerCreationTaskOptions(consumerId=$consumerId, " +
                "trackId='$trackId', " +
                "streamId='$streamId', " +
                "screenShare=$screenShare, " +
                "paused=$paused, " +
                "kind=$kind, " +
                "producingPeerId='$producingPeerId', " +
                "producingTransportId='$producingTransportId', " +
                "mimeType='$mimeType', " +
                "producerId=$producerId, " +
                "appData=$appData)"
    }
}
