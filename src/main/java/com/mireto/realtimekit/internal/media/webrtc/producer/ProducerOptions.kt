/*
 * Caller-supplied producer settings in which everything but the stream is nullable, so an absent
 * track, encodings, codec options, pause flags or app data can be told apart from a given value.
 */
package com.mireto.realtimekit.internal.media.webrtc.producer

import com.mireto.realtimekit.internal.media.CodecOptions
import com.shepeliev.webrtckmp.MediaStream
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.RtpEncodingParameters

internal class ProducerOptions(
    internal val track: MediaStreamTrack?,
    internal val stream: MediaStream,
    internal val encodings: List<RtpEncodingParameters>?,
    internal val codecOptions: List<CodecOptions>?,
    internal val stopTracks: Boolean?,
    internal val disableTrackOnPause: Boolean?,
    internal val zeroRtpOnPause: Boolean?,
    internal val appData: Map<String, Any>?,
)
