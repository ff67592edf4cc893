/*
 * Carries a request with an optional producer entry and an optional session description, and
 * converts it to and from protobuf bytes through the companion ADAPTER. Both parts are nested
 * messages encoded by their own adapters under tags 1 and 3, and a null part is simply not
 * written. decode reads tags into local variables, then calls the constructor once. Any other tag,
 * tag 2 included, is kept in unknownFields. equals, hashCode, toString and copy all work on the
 * two nested values plus the unknown bytes.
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
import kotlin.DeprecationLevel
import media.ProducerEntry
import media.SessionDescription
import okio.ByteString

class CloseProducerRequest(
    producer: ProducerEntry? = null,
    description: SessionDescription? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CloseProducerRequest, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 1,
        adapter = "media.ProducerEntry#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0
    )
    /**
     * Null means tag 1 was not present when decoded, and a null producer is omitted when encoding.
     */
    val producer: ProducerEntry? = producer

    @field:WireField(
        tag = 3,
        adapter = "media.SessionDescription#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1
    )
    val description: SessionDescription? = description

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CloseProducerRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (producer != other.producer) return false
        if (description != other.description) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // A null part adds 0, so with unknown-field hash u and part hashes p and d the cached
            // result is u*1369 + p*37 + d; as in the other request, a true hash of 0 is not kept
            // and is recomputed each call.
            result = result * 37 + (producer?.hashCode() ?: 0)
            result = result * 37 + (description?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null parts are left out, so a request with neither part prints CloseProducerRequest{}
        // whatever unknown bytes it holds.
        if (producer != null) result += """producer=$producer"""
        if (description != null) result += """description=$description"""
        return result.joinToString(prefix = "CloseProducerRequest{", separator = ", ", postfix = "}")
    }

    fun copy(
        producer: ProducerEntry? = this.producer,
        description: SessionDescription? = this.description,
        unknownFields: ByteString = this.unknownFields
    ): CloseProducerRequest = CloseProducerRequest(producer, description, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CloseProducerRequest> = object : ProtoAdapter<CloseProducerRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            CloseProducerRequest::class,
            "type.googleapis.com/media.node.CloseProducerRequest",
            Syntax.PROTO_3,
            null,
            "media/hub_node.proto"
        ) {
            override fun encodedSize(value: CloseProducerRequest): Int {
                var size = value.unknownFields.size
                // encodedSizeWithTag adds the tag and length prefix around the nested message's
                // size; this sum must match what encode writes.
                if (value.producer != null) size += ProducerEntry.ADAPTER.encodedSizeWithTag(1, value.producer)
                if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(3, value.description)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CloseProducerRequest) {
                if (value.producer != null) ProducerEntry.ADAPTER.encodeWithTag(writer, 1, value.producer)
                if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 3, value.description)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: CloseProducerRequest) {
                writer.writeBytes(value.unknownFields)
                // Written in reverse tag order because the reverse writer builds the buffer back
                // to front; the final bytes match the forward encode.
                if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 3, value.description)
                if (value.producer != null) ProducerEntry.ADAPTER.encodeWithTag(writer, 1, value.producer)
            }

            override fun decode(reader: ProtoReader): CloseProducerRequest {
                var producer: ProducerEntry? = null
                var description: SessionDescription? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A repeated tag 1 keeps only the last decoded entry.
                        1 -> producer = ProducerEntry.ADAPTER.decode(reader)
                        3 -> description = SessionDescription.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CloseProducerRequest(
                    producer = producer,
                    description = description,
                    unknownFields = unknownFields
                )
            }

            // Redaction passes each nested message through its own adapter's redact, keeps null
            // parts null, and drops this message's unknown bytes.
            override fun redact(value: CloseProducerRequest): CloseProducerRequest = value.copy(
                producer = value.producer?.let(ProducerEntry.ADAPTER::redact),
                description = value.description?.let(SessionDescription.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        // Kept at 0 for Java serialization of this class.
        private const val serialVersionUID: Long = 0L
    }
}
