/*
 * Defines the request message that names a consuming transport, the producer entry to consume and
 * an optional preferred codec, and turns it into protobuf bytes and back through Wire. Instances
 * are immutable: changes go through copy, and the companion ADAPTER does the encoding, size
 * counting, decoding and redaction. The size, forward-encode and reverse-encode paths must agree
 * on field order and on which fields they skip. Bytes for tags this class does not know are kept
 * in unknownFields. They are written back on encode, so they survive a decode/encode round trip.
 */
package media.node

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
import media.PreferredCodec
import media.ProducerEntry
import okio.ByteString

/**
 * An empty consuming_transport_id is the proto3 default: it is never written, and decode gives ""
 * back when tag 1 is absent. The two message fields use null for absent.
 */
public class CreateConsumersRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "consumingTransportId",
        schemaIndex = 0
    )
    public val consuming_transport_id: String = "",
    @field:WireField(
        tag = 2,
        adapter = "media.ProducerEntry#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1
    )
    public val producer: ProducerEntry? = null,
    @field:WireField(
        tag = 3,
        adapter = "media.PreferredCodec#ADAPTER",
        jsonName = "preferredCodec",
        schemaIndex = 2
    )
    public val preferred_codec: PreferredCodec? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateConsumersRequest, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws, and Kotlin callers cannot see it; build changed values with copy instead.
     */
    override fun newBuilder(): Nothing = throw
        AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CreateConsumersRequest) return false
        // Equality counts unrecognized bytes too, so two messages with the same three fields but
        // different unknown tags are not equal.
        if (unknownFields != other.unknownFields) return false
        if (consuming_transport_id != other.consuming_transport_id) return false
        if (producer != other.producer) return false
        if (preferred_codec != other.preferred_codec) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class, with 0 meaning not yet computed; a hash that
        // really is 0 is simply computed again on each call. Each field folds in as result * 37 +
        // fieldHash, with null counting as 0.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + consuming_transport_id.hashCode()
            result = result * 37 + (producer?.hashCode() ?: 0)
            result = result * 37 + (preferred_codec?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The transport id is always printed, even when empty, while the nested fields appear only
        // when non-null; for example, an empty request prints
        // CreateConsumersRequest{consuming_transport_id=}.
        result += """consuming_transport_id=${sanitize(consuming_transport_id)}"""
        if (producer != null) result += """producer=$producer"""
        if (preferred_codec != null) result += """preferred_codec=$preferred_codec"""
        return result.joinToString(prefix = "CreateConsumersRequest{", separator = ", ", postfix = "}")
    }

    public fun copy(
        consuming_transport_id: String = this.consuming_transport_id,
        producer: ProducerEntry? = this.producer,
        preferred_codec: PreferredCodec? = this.preferred_codec,
        unknownFields: ByteString = this.unknownFields,
    ): CreateConsumersRequest = CreateConsumersRequest(consuming_transport_id, producer, preferred_codec, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<CreateConsumersRequest> = object :
            ProtoAdapter<CreateConsumersRequest>(
                FieldEncoding.LENGTH_DELIMITED, 
                CreateConsumersRequest::class, 
                "type.googleapis.com/media.node.CreateConsumersRequest",
                Syntax.PROTO_3,
                null, 
                "media/hub_node.proto"
            ) {
            override fun encodedSize(value: CreateConsumersRequest): Int {
                var size = value.unknownFields.size
                // This skip must match encode exactly, or the reported size would differ from the
                // bytes written.
                if (value.consuming_transport_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.consuming_transport_id)
                if (value.producer != null) size += ProducerEntry.ADAPTER.encodedSizeWithTag(2, value.producer)
                // No null check here, so whether tag 3 counts toward the size when it is null is
                // left to the adapter's own null handling; encode below does the same.
                size += PreferredCodec.ADAPTER.encodedSizeWithTag(3, value.preferred_codec)
                return size
            }

            // Fields are written in ascending tag order, and the kept unknown bytes go last.
            override fun encode(writer: ProtoWriter, value: CreateConsumersRequest) {
                if (value.consuming_transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consuming_transport_id)
                if (value.producer != null) ProducerEntry.ADAPTER.encodeWithTag(writer, 2, value.producer)
                PreferredCodec.ADAPTER.encodeWithTag(writer, 3, value.preferred_codec)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the back, so the steps run in the opposite
            // order to produce the same byte layout as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: CreateConsumersRequest) {
                writer.writeBytes(value.unknownFields)
                PreferredCodec.ADAPTER.encodeWithTag(writer, 3, value.preferred_codec)
                if (value.producer != null) ProducerEntry.ADAPTER.encodeWithTag(writer, 2, value.producer)
                if (value.consuming_transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consuming_transport_id)
            }

            override fun decode(reader: ProtoReader): CreateConsumersRequest {
                var consuming_transport_id: String = ""
                var producer: ProducerEntry? = null
                var preferred_codec: PreferredCodec? = null
                // forEachTag reads to the end of the message and returns the bytes of every
                // unmatched tag. If a known tag appears twice, the later value overwrites the
                // earlier one.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> consuming_transport_id = ProtoAdapter.STRING.decode(reader)
                        2 -> producer = ProducerEntry.ADAPTER.decode(reader)
                        3 -> preferred_codec = PreferredCodec.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CreateConsumersRequest(
                    consuming_transport_id = consuming_transport_id,
                    producer = producer,
                    preferred_codec = preferred_codec,
                    unknownFields = unknownFields
                )
            }

            // Nested messages are passed through their own redact and unknown bytes are dropped;
            // the transport id is kept as it is.
            override fun redact(value: CreateConsumersRequest): CreateConsumersRequest = value.copy(
                producer = value.producer?.let(ProducerEntry.ADAPTER::redact),
                preferred_codec = value.preferred_codec?.let(PreferredCodec.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        // The value is fixed at 0L, so Java serialization does not depend on a computed class
        // version.
        private const val serialVersionUID: Long = 0L
    }
}
