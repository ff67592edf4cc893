/*
 * Holds a request naming one consuming transport and a list of consumer ids, and converts it to
 * and from protobuf bytes through the shared ADAPTER in the companion object. The instance is
 * immutable, so copy builds a changed one, and equals, hashCode and toString work on both fields
 * plus any unknown bytes. On the wire the string is tag 1 and each list entry is its own tag 2
 * record. decode rebuilds the object from those tags and keeps any other tag as raw unknownFields,
 * so re-encoding passes them through.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class CloseConsumerRequest(
    consuming_transport_id: String = "",
    consumer_ids: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CloseConsumerRequest, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "consumingTransportId",
        schemaIndex = 0
    )
    /**
     * An empty string is the proto3 default and is left out when encoding, so an empty id and a
     * missing id decode to the same value.
     */
    val consuming_transport_id: String = consuming_transport_id

    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED,
        jsonName = "consumerIds",
        schemaIndex = 1
    )
    /**
     * Stored as an unmodifiable copy, so the mutable list that decode builds, or a list a caller
     * later changes, cannot alter this message.
     */
    val consumer_ids: List<String> = immutableCopyOf("consumer_ids", consumer_ids)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Always throws; Kotlin callers use copy instead, and the annotation hides this method from
     * Kotlin.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CloseConsumerRequest) return false
        // Raw unknown bytes count toward equality, so two requests with the same id and list but
        // different unknown fields are not equal.
        if (unknownFields != other.unknownFields) return false
        if (consuming_transport_id != other.consuming_transport_id) return false
        if (consumer_ids != other.consumer_ids) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so
        // a message whose hash really is 0 is recomputed on every call. With unknown-field hash u,
        // id hash s and list hash c, the result is (u*37 + s)*37 + c.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + consuming_transport_id.hashCode()
            result = result * 37 + consumer_ids.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """consuming_transport_id=${sanitize(consuming_transport_id)}"""
        // The id is always printed, even when empty, while the list appears only when it has
        // entries.
        if (consumer_ids.isNotEmpty()) result += """consumer_ids=${sanitize(consumer_ids)}"""
        return result.joinToString(prefix = "CloseConsumerRequest{", separator = ", ", postfix = "}")
    }

    fun copy(
        consuming_transport_id: String = this.consuming_transport_id,
        consumer_ids: List<String> = this.consumer_ids,
        unknownFields: ByteString = this.unknownFields
    ): CloseConsumerRequest = CloseConsumerRequest(consuming_transport_id, consumer_ids, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CloseConsumerRequest> = object : ProtoAdapter<CloseConsumerRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            CloseConsumerRequest::class,
            "type.googleapis.com/media.node.CloseConsumerRequest",
            Syntax.PROTO_3,
            null,
            "media/hub_node.proto"
        ) {
            override fun encodedSize(value: CloseConsumerRequest): Int {
                var size = value.unknownFields.size
                if (value.consuming_transport_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.consuming_transport_id)
                // Each id adds its own tag and length prefix, and an empty list adds nothing; this
                // total has to match what encode writes.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.consumer_ids)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CloseConsumerRequest) {
                if (value.consuming_transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consuming_transport_id)
                // Unknown bytes go last, after the known fields in tag order.
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.consumer_ids)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: CloseConsumerRequest) {
                // The reverse writer fills its buffer from the end, so these steps run in the
                // opposite order of the forward encode to produce the same byte layout.
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.consumer_ids)
                if (value.consuming_transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consuming_transport_id)
            }

            override fun decode(reader: ProtoReader): CloseConsumerRequest {
                var consuming_transport_id: String = ""
                val consumer_ids = mutableListOf<String>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If tag 1 appears more than once, the last value read wins.
                        1 -> consuming_transport_id = ProtoAdapter.STRING.decode(reader)
                        // Every tag 2 record appends one id, keeping their wire order.
                        2 -> consumer_ids.add(ProtoAdapter.STRING.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CloseConsumerRequest(
                    consuming_transport_id = consuming_transport_id,
                    consumer_ids = consumer_ids,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown bytes are dropped; the id and the list are kept as they are.
            override fun redact(value: CloseConsumerRequest): CloseConsumerRequest = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
