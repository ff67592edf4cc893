/*
 * Converts RtpHeaderDirection to and from a plain string through the enum's lowercase toString, so
 * encoding and decoding use the same text.
 */
package com.mireto.realtimekit.internal.media.utils

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object RtpHeaderDirectionSerializer : KSerializer<RtpHeaderDirection> {
    /**
     * Borrowing the String descriptor makes formats treat this enum as an ordinary string field.
     */
    override val descriptor: SerialDescriptor = String.serializer().descriptor

    override fun serialize(encoder: Encoder, value: RtpHeaderDirection) {
        encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): RtpHeaderDirection {
        val value = decoder.decodeString()
        // Matching is exact and case-sensitive: "recvonly" decodes to RecvOnly, while "RecvOnly"
        // or any unknown text throws IllegalArgumentException.
        return RtpHeaderDirection.entries.firstOrNull { it.toString() == value }
            ?: throw IllegalArgumentException("Failed to convert $value to RtpHeaderDirection")
    }
}
