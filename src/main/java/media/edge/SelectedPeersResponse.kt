/*
 * Holds two repeated string lists of a proto3 message and converts them to and from protobuf bytes
 * through the companion ADAPTER, which is also handed to the Message base class. The constructor
 * copies each incoming list into an immutable list. Decoding collects strings into mutable lists
 * while reading tags, then passes them to that constructor. Encoding writes tag 1, then tag 2,
 * then any unknown fields kept from decoding. Equality, hashing and copy all include
 * unknownFields, so two messages with the same lists but different unrecognised bytes are not
 * equal.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class SelectedPeersResponse(audio_peers: List<String> = emptyList(), compulsory_peers: List<String> = emptyList(), unknownFields: ByteString = ByteString.EMPTY) : Message<SelectedPeersResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Repeated strings cannot be packed, so each element is written as its own tag-1 record, and
     * an empty list writes nothing at all.
     */
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED, jsonName = "audioPeers", schemaIndex = 0)
    val audio_peers: List<String> = immutableCopyOf("audio_peers", audio_peers)

    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED, jsonName = "compulsoryPeers", schemaIndex = 1)
    val compulsory_peers: List<String> = immutableCopyOf("compulsory_peers", compulsory_peers)

    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * The cheap identity check comes first, then unknownFields, then each list compared element by
     * element in order.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SelectedPeersResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (audio_peers != other.audio_peers) return false
        if (compulsory_peers != other.compulsory_peers) return false
        return true
    }

    override fun hashCode(): Int {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed, so
        // a combination that really hashes to 0 is recomputed on every call; the value is
        // ((unknown*37)+audio)*37+compulsory.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + audio_peers.hashCode()
            result = result * 37 + compulsory_peers.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Empty lists are left out, so a message with no peers prints as
        // "SelectedPeersResponse{}".
        if (audio_peers.isNotEmpty()) result += """audio_peers=${sanitize(audio_peers)}"""
        if (compulsory_peers.isNotEmpty()) result += """compulsory_peers=${sanitize(compulsory_peers)}"""
        return result.joinToString(prefix = "SelectedPeersResponse{", separator = ", ", postfix = "}")
    }

    /**
     * This goes through the constructor, so the lists passed in are copied again into immutable
     * lists.
     */
    fun copy(audio_peers: List<String> = this.audio_peers, compulsory_peers: List<String> = this.compulsory_peers,
             unknownFields: ByteString = this.unknownFields) = SelectedPeersResponse(audio_peers, compulsory_peers, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SelectedPeersResponse> = object : ProtoAdapter<SelectedPeersResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            SelectedPeersResponse::class, 
            "type.googleapis.com/media.edge.SelectedPeersResponse", 
            Syntax.PROTO_3, 
            null, 
            "media/client_edge.proto"
        ) {
            // Each part adds its own size and an empty list adds 0, so a message with both lists
            // empty is exactly as large as its unknown fields; this total must match what encode
            // writes.
            override fun encodedSize(value: SelectedPeersResponse): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.audio_peers)
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.compulsory_peers)
                return size
            }

            override fun encode(writer: ProtoWriter, value: SelectedPeersResponse) {
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.audio_peers)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.compulsory_peers)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so fields are written last-first
            // to produce the same byte order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: SelectedPeersResponse) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.compulsory_peers)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.audio_peers)
            }

            @Suppress("WRONG_VALUE_FOR_CONSTANT_EXPECTED_ARGUMENT")
            override fun decode(reader: ProtoReader): SelectedPeersResponse {
                // Each tag-1 or tag-2 record appends one string, so values build up in wire order
                // and duplicates are kept.
                val audio_peers = mutableListOf<String>()
                val compulsory_peers = mutableListOf<String>()
                // forEachTag returns the bytes of every tag passed to readUnknownField, which
                // become the new message's unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                when(tag) {
                    1 -> audio_peers += ProtoAdapter.STRING.decode(reader)
                    2 -> compulsory_peers += ProtoAdapter.STRING.decode(reader)
                    else -> reader.readUnknownField(tag)
                }
                }
                return SelectedPeersResponse(
                    audio_peers = audio_peers,
                    compulsory_peers = compulsory_peers,
                    unknownFields = unknownFields
                )
            }

            // Redaction only drops unknown fields, so both peer lists survive unchanged.
            override fun redact(value: SelectedPeersResponse): SelectedPeersResponse = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
