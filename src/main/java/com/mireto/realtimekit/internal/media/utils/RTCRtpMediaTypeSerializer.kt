/*
 * Maps RTCRtpMediaType to and from its value string, using a string descriptor so the enum is
 * encoded as a plain string.
 */
package com.mireto.realtimekit.internal.media.utils

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object RTCRtpMediaTypeSerializer : KSerializer<RTCRtpMediaType> {
    override val descriptor: SerialDescriptor = String.serializer().descriptor

    override fun serialize(encoder: Encoder, value: RTCRtpMediaType) =
        encoder.encodeString(value.value)

    /**
     * Looks up the entry whose value matches exactly, so "Audio" or an unknown string throws
     * IllegalArgumentException rather than yielding null.
     */
    override fun deserialize(decoder: Decoder): RTCRtpMediaType =
        decoder.decodeString().let { string ->
            RTCRtpMediaType.entries.firstOrNull { it.value == string }
                ?: throw IllegalArgumentException("Failed to convert $string to RTCRtpMediaType")
        }
}
