/*
 * Describes one RTP codec as a serializable value whose kind travels as a plain string through
 * RTCRtpMediaTypeSerializer.
 */
package com.mireto.realtimekit.internal.media.utils

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/**
 * All properties have defaults, so decoding tolerates missing keys, and numChannels falls back to
 * 1.
 */
@Serializable
class LocalRtpCodecParameters(
    internal val kind: RTCRtpMediaType? = null,
    internal val mimeType: String = "",
    internal val preferredPayloadType: Int? = null,
    internal val clockRate: Int? = null,
    internal val numChannels: Int? = 1,
    internal val parameters: MutableMap<String, JsonPrimitive?> = mutableMapOf(),
    internal val rtcpFeedback: MutableList<RtcpFeedback> = mutableListOf(),
    internal val payloadType: Int? = null,
)
