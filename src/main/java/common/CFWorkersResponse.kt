/*
 * Carries two lists of BaseHubMessage values in one protobuf message, responses under tag 1 and
 * broadcast_responses under tag 2, along with any unrecognized bytes. Decoding sorts each incoming
 * entry into its list by tag. Encoding writes all tag 1 entries, then all tag 2 entries, then the
 * unknown bytes. Equality, hashing, copy and redaction cover both lists and unknownFields, and
 * every element is handled by BaseHubMessage.ADAPTER.
 */
package common

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import kotlin.DeprecationLevel
import okio.ByteString

class CFWorkersResponse(
    responses: List<BaseHubMessage> = emptyList(),
    broadcast_responses: List<BaseHubMessage> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CFWorkersResponse, Nothing>(ADAPTER, unknownFields) {
    @WireField(
        tag = 1,
        adapter = "common.BaseHubMessage#ADAPTER",
        label = WireField.Label.REPEATED,
        schemaIndex = 0,
    )
    /**
     * Both lists are copied into immutable lists at construction, so the caller's lists can change
     * later without affecting this message.
     */
    val responses: List<BaseHubMessage> = immutableCopyOf("responses", responses)

    /**
     * In JSON this field is named broadcastResponses, while the Kotlin property and the proto
     * field keep the underscore.
     */
    @WireField(
        tag = 2,
        adapter = "common.BaseHubMessage#ADAPTER",
        label = WireField.Label.REPEATED,
        jsonName = "broadcastResponses",
        schemaIndex = 1,
    )
    val broadcast_responses: List<BaseHubMessage> = immutableCopyOf("broadcast_responses",
        broadcast_responses)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CFWorkersResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (responses != other.responses) return false
        if (broadcast_responses != other.broadcast_responses) return false
        return true
    }

    /**
     * The hash is cached in the base class field after the first call, and zero counts as not yet
     * computed. With unknownFields hash u, responses hash r and broadcast hash b, the result is (u
     * * 37 + r) * 37 + b, so swapping the two lists changes the hash.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + responses.hashCode()
            result = result * 37 + broadcast_responses.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Each empty list is left out of the text, so a message with both lists empty prints as
        // CFWorkersResponse{}.
        if (responses.isNotEmpty()) result += """responses=$responses"""
        if (broadcast_responses.isNotEmpty()) result += """broadcast_responses=$broadcast_responses"""
        return result.joinToString(
            prefix = "CFWorkersResponse{", separator = ", ", postfix = "}"
        )
    }

    fun copy(
        responses: List<BaseHubMessage> = this.responses,
        broadcast_responses: List<BaseHubMessage> = this.broadcast_responses,
        unknownFields: ByteString = this.unknownFields,
    ): CFWorkersResponse = CFWorkersResponse(responses, broadcast_responses, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CFWorkersResponse> = object : ProtoAdapter<CFWorkersResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            CFWorkersResponse::class, 
            "type.googleapis.com/common.CFWorkersResponse", 
            Syntax.PROTO_3, 
            null, 
            "common.proto"
        ) {
            // The size adds the unknown bytes to the tagged, length-prefixed size of every element
            // in both lists, and it must equal what encode writes.
            override fun encodedSize(value: CFWorkersResponse): Int {
                var size = value.unknownFields.size
                size += BaseHubMessage.ADAPTER.asRepeated().encodedSizeWithTag(1, value.responses)
                size += BaseHubMessage.ADAPTER.asRepeated().encodedSizeWithTag(2,
                    value.broadcast_responses)
                return size
            }

            override fun encode(writer: ProtoWriter, value: CFWorkersResponse) {
                BaseHubMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.responses)
                BaseHubMessage.ADAPTER.asRepeated().encodeWithTag(writer, 2,
                    value.broadcast_responses)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer builds output back to front, so this order of unknown bytes, then
            // tag 2, then tag 1 yields tag 1, tag 2, unknown bytes in the final output, matching
            // the forward encoder.
            override fun encode(writer: ReverseProtoWriter, value: CFWorkersResponse) {
                writer.writeBytes(value.unknownFields)
                BaseHubMessage.ADAPTER.asRepeated().encodeWithTag(writer, 2,
                    value.broadcast_responses)
                BaseHubMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.responses)
            }

            override fun decode(reader: ProtoReader): CFWorkersResponse {
                val responses = mutableListOf<BaseHubMessage>()
                val broadcast_responses = mutableListOf<BaseHubMessage>()
                // Tag 1 and tag 2 entries may be interleaved in the input. Each one is appended to
                // its own list in arrival order, and any other tag is kept as unknown bytes.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> responses.add(BaseHubMessage.ADAPTER.decode(reader))
                        2 -> broadcast_responses.add(BaseHubMessage.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CFWorkersResponse(
                    responses = responses,
                    broadcast_responses = broadcast_responses,
                    unknownFields = unknownFields
                )
            }

            // Redaction redacts every element of both lists and clears the unknown bytes.
            override fun redact(value: CFWorkersResponse): CFWorkersResponse = value.copy(
                responses = value.responses.redactElements(BaseHubMessage.ADAPTER),
                broadcast_responses = value.broadcast_responses.redactElements(BaseHubMessage.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
