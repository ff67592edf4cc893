package com.mireto.realtimekit.internal.callstats.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object EventSerializer : KSerializer<Event> {
    /**
     * While values of Event are in uppercase, the [name] value is
     * serialized in lowercase and read back in uppercase.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("event", PrimitiveKind.STRING)

    /**
     * A constant named FOO_BAR is written as "foo_bar".
     */
    override fun serialize(encoder: Encoder, value: Event) {
        encoder.encodeString(value.name.lowercase())
    }

    /**
     * Uppercasing restores the constant name; a string matching no constant makes valueOf throw
     * IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder): Event = Event.valueOf(decoder.decodeString().uppercase())
}
