/*
 * Describes one track to send. The track and stream go into a new transceiver, encodings also set
 * the video start bitrate, and codecOptions narrow and extend the offered codecs.
 */
package com.mireto.realtimekit.internal.media

import com.shepeliev.webrtckmp.MediaStream
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.RtpCodecParameters
import com.shepeliev.webrtckmp.RtpEncodingParameters

internal class HandlerSendOptions(
    internal val track: MediaStreamTrack,
    internal val stream: MediaStream,
    internal val screenShare: Boolean?,
    internal val encodings: List<RtpEncodingParameters>? = null,
    internal val codecs: List<RtpCodecParameters>? = null,
    internal val codecOptions: List<CodecOptions>? = null,
)
