/*
 * Defines a proto3 message made of a string label and two optional nested TrackSubscriptionKind
 * messages, and converts it to and from protobuf bytes through the companion ADAPTER. An empty
 * label and null nested values count as absent: they are not sized, not written, and they come
 * back as "" or null on decode. Size, encoding, decoding and redaction of the two nested fields
 * are all delegated to TrackSubscriptionKind.ADAPTER, so changes there change this message's bytes
 * too. Unknown fields read during decoding are stored and written back after the known fields.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class TrackSubscription(label: String = "",
                        webcam: TrackSubscriptionKind? = null,
                        screenshare: TrackSubscriptionKind? = null,
                        unknownFields: ByteString = ByteString.EMPTY) : Message<TrackSubscription, Nothing>(ADAPTER, unknownFields) {
    /**
     * With OMIT_IDENTITY an empty label is never sent, so a receiver cannot tell an empty label
     * from one that was never set.
     */
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0)
    val label: String = label

    /**
     * Null means the nested message is absent and is skipped when sizing and encoding.
     */
    @field:WireField(tag = 2, adapter = "media.edge.TrackSubscriptionKind#ADAPTER", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 1)
    val webcam: TrackSubscriptionKind? = webcam

    @field:WireField(tag = 3, adapter = "media.edge.TrackSubscriptionKind#ADAPTER", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2)
    val screenshare: TrackSubscriptionKind? = screenshare

    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is TrackSubscription) return false
        if (unknownFields != other.unknownFields) return false
        if (label != other.label) return false
        if (webcam != other.webcam) return false
        if (screenshare != other.screenshare) return false
        return true
    }

    /**
     * Hashing uses the same cache-in-field scheme as equality's fields, and an absent nested
     * message contributes 0 to the result.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + label.hashCode()
            result = result * 37 + (webcam?.hashCode() ?: 0)
            result = result * 37 + (screenshare?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * The label is always printed, even when empty (as "label="), while nested messages appear
     * only when present, using their own toString.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """label=${sanitize(label)}"""
        if (webcam != null) result += """webcam=$webcam"""
        if (screenshare != null) result += """screenshare=$screenshare"""
        return result.joinToString(prefix = "TrackSubscription{", separator = ", ", postfix = "}")
    }

    fun copy(label: String = this.label, webcam: TrackSubscriptionKind? = this.webcam,
             screenshare: TrackSubscriptionKind? = this.screenshare, unknownFields: ByteString = this.unknownFields) =
        TrackSubscription(label, webcam, screenshare, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TrackSubscription> = object : ProtoAdapter<TrackSubscription>(
            FieldEncoding.LENGTH_DELIMITED,
            TrackSubscription::class,
            "type.googleapis.com/media.edge.TrackSubscription",
            Syntax.PROTO_3,
            null,
            "media/client_edge.proto"
        ) {
            override fun encodedSize(value: TrackSubscription): Int {
                var size = value.unknownFields.size
                // These conditions must mirror those in both encode methods; for example, the
                // label "cam" adds 1 key byte, 1 length byte and 3 data bytes, which is 5 bytes.
                if (value.label != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.label)
                if (value.webcam != null) size += TrackSubscriptionKind.ADAPTER.encodedSizeWithTag(2, value.webcam)
                if (value.screenshare != null) size += TrackSubscriptionKind.ADAPTER.encodedSizeWithTag(3, value.screenshare)
                return size
            }

            override fun encode(writer: ProtoWriter, value: TrackSubscription) {
                if (value.label != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.label)
                if (value.webcam != null) TrackSubscriptionKind.ADAPTER.encodeWithTag(writer, 2, value.webcam)
                if (value.screenshare != null) TrackSubscriptionKind.ADAPTER.encodeWithTag(writer, 3, value.screenshare)
                writer.writeBytes(value.unknownFields)
            }

            // Fields go last-first because the reverse writer prepends, which gives the forward
            // order of tag 1, then 2, then 3, then unknown fields.
            override fun encode(writer: ReverseProtoWriter, value: TrackSubscription) {
                writer.writeBytes(value.unknownFields)
                if (value.screenshare != null) TrackSubscriptionKind.ADAPTER.encodeWithTag(writer, 3, value.screenshare)
                if (value.webcam != null) TrackSubscriptionKind.ADAPTER.encodeWithTag(writer, 2, value.webcam)
                if (value.label != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.label)
            }

            @Suppress("WRONG_VALUE_FOR_CONSTANT_EXPECTED_ARGUMENT")
            override fun decode(reader: ProtoReader): TrackSubscription {
                // Defaults are set before the loop, so any tag missing from the input leaves its
                // field at "" or null.
                var label = ""
                var webcam: TrackSubscriptionKind? = null
                var screenshare: TrackSubscriptionKind? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> label = ProtoAdapter.STRING.decode(reader)
                        // Each occurrence of tag 2 or 3 is decoded on its own and assigned, so a
                        // later record for the same tag replaces an earlier one.
                        2 -> webcam = TrackSubscriptionKind.ADAPTER.decode(reader)
                        3 -> screenshare = TrackSubscriptionKind.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return TrackSubscription(
                    label = label,
                    webcam = webcam,
                    screenshare = screenshare,
                    unknownFields = unknownFields
                )
            }

            // Redaction recurses into each nested message that is present and clears unknown
            // fields, but the label is kept unchanged.
            override fun redact(value: TrackSubscription): TrackSubscription = value.copy(
                webcam = value.webcam?.let(TrackSubscriptionKind.ADAPTER::redact),
                screenshare = value.screenshare?.let(TrackSubscriptionKind.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
