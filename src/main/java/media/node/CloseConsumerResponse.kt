/*
 * Represents a reply message with no declared fields of its own, so everything it carries is raw
 * unknownFields. Its ADAPTER writes those bytes back unchanged, and decode hands every tag to
 * readUnknownField, so fields a sender adds survive a round trip.
 */
package media.node

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.DeprecationLevel
import okio.ByteString

class CloseConsumerResponse(
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CloseConsumerResponse, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CloseConsumerResponse) return false
        if (unknownFields != other.unknownFields) return false
        return true
    }

    /**
     * Unlike the request classes, the hash is not cached here; it is just the hash of the unknown
     * bytes.
     */
    override fun hashCode(): Int = unknownFields.hashCode()

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The list is always empty, so this always returns CloseConsumerResponse{} whatever
        // unknown bytes are held.
        return result.joinToString(prefix = "CloseConsumerResponse{", separator = ", ", postfix = "}")
    }

    fun copy(unknownFields: ByteString = this.unknownFields): CloseConsumerResponse = CloseConsumerResponse(unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CloseConsumerResponse> = object : ProtoAdapter<CloseConsumerResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            CloseConsumerResponse::class,
            "type.googleapis.com/media.node.CloseConsumerResponse",
            Syntax.PROTO_3,
            null,
            "media/hub_node.proto"
        ) {
            override fun encodedSize(value: CloseConsumerResponse): Int {
                // The size is exactly the unknown byte count, because no known field is written.
                var size = value.unknownFields.size
                return size
            }

            override fun encode(writer: ProtoWriter, value: CloseConsumerResponse) {
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: CloseConsumerResponse) {
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): CloseConsumerResponse {
                // Each tag, whatever its number, is kept as unknown data.
                val unknownFields = reader.forEachTag(reader::readUnknownField)
                return CloseConsumerResponse(
                    unknownFields = unknownFields
                )
            }

            // Redaction drops all unknown bytes, which leaves an instance equal to a response
            // built with no arguments.
            override fun redact(value: CloseConsumerResponse): CloseConsumerResponse = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
