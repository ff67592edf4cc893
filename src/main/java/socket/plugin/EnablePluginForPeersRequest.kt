/*
 * Holds one plugin id string and a list of peer id strings as an immutable proto3 message, with a
 * companion ProtoAdapter that turns it into and out of protobuf bytes. Decoding collects the
 * fields in the adapter and then calls the constructor. Encoding reads the properties back and
 * leaves out an empty plugin_id. Bytes for tags the adapter does not know are kept as
 * unknownFields, written back on encode, and counted in equality and hashing.
 */
package socket.plugin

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

class EnablePluginForPeersRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "pluginId",
        schemaIndex = 0,
    )
    val plugin_id: String = "",
    peer_ids: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginForPeersRequest, Nothing>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED,
        jsonName = "peerIds",
        schemaIndex = 1,
    )
    /**
     * Field 2 is repeated, so the constructor argument goes through immutableCopyOf rather than
     * being stored as passed, including the mutable list that decode builds.
     */
    val peer_ids: List<String> = immutableCopyOf("peer_ids", peer_ids)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is EnablePluginForPeersRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (plugin_id != other.plugin_id) return false
        if (peer_ids != other.peer_ids) return false
        return true
    }

    /**
     * The result is cached in the inherited hashCode field, where 0 means "not yet computed", so
     * fields that really hash to 0 are recomputed on each call. Value is ((h(unknownFields) * 37 +
     * h(plugin_id)) * 37 + h(peer_ids)).
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + plugin_id.hashCode()
            result = result * 37 + peer_ids.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """plugin_id=${sanitize(plugin_id)}"""
        // plugin_id is printed even when empty, but an empty peer_ids list is left out.
        if (peer_ids.isNotEmpty()) result += """peer_ids=${sanitize(peer_ids)}"""
        return result.joinToString(prefix = "EnablePluginForPeersRequest{", separator = ", ", postfix = "}")
    }

    fun copy(
        plugin_id: String = this.plugin_id,
        peer_ids: List<String> = this.peer_ids,
        unknownFields: ByteString = this.unknownFields,
    ): EnablePluginForPeersRequest = EnablePluginForPeersRequest(plugin_id, peer_ids, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<EnablePluginForPeersRequest> = object :
            ProtoAdapter<EnablePluginForPeersRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            EnablePluginForPeersRequest::class, 
            "type.googleapis.com/socket.plugin.EnablePluginForPeersRequest", 
            Syntax.PROTO_3, 
            null, 
            "socket/plugin.proto"
        ) {
            // Must agree with encode byte for byte. plugin_id "abc" adds a key byte, a length byte
            // and 3 data bytes, 5 in all. Each peer id is its own tag-2 record, so ["a", "bb"]
            // adds 3 + 4 = 7, and an empty list adds 0.
            override fun encodedSize(value: EnablePluginForPeersRequest): Int {
                var size = value.unknownFields.size
                if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.peer_ids)
                return size
            }

            override fun encode(writer: ProtoWriter, value: EnablePluginForPeersRequest) {
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so fields go in the opposite order
            // to the forward encode, giving the same bytes with unknownFields last.
            override fun encode(writer: ReverseProtoWriter, value: EnablePluginForPeersRequest) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
            }

            override fun decode(reader: ProtoReader): EnablePluginForPeersRequest {
                var plugin_id: String = ""
                val peer_ids = mutableListOf<String>()
                // forEachTag returns the raw bytes of every field handed to readUnknownField. A
                // repeated tag 1 overwrites plugin_id, so the last one wins. Each tag 2 appends
                // one peer id in arrival order.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
                        2 -> peer_ids.add(ProtoAdapter.STRING.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return EnablePluginForPeersRequest(plugin_id, peer_ids, unknownFields)
            }

            // Only unknownFields are dropped; neither string field is marked for redaction, so
            // plugin_id and peer_ids come back unchanged.
            override fun redact(value: EnablePluginForPeersRequest): EnablePluginForPeersRequest = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
