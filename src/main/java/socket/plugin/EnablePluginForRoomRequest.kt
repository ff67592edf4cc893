/*
 * Wraps a single plugin id string as an immutable proto3 message, with a companion ProtoAdapter
 * that reads and writes it as protobuf bytes. decode collects the field and any unrecognised tags,
 * then builds the instance. encode and encodedSize leave out an empty plugin_id, so a default
 * message encodes to nothing but its unknownFields.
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
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class EnablePluginForRoomRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "pluginId",
        schemaIndex = 0,
    )
    val plugin_id: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginForRoomRequest, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Hidden from Kotlin callers; any call, for example from Java, always throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is EnablePluginForRoomRequest) return false
        // Retained unknown bytes take part in equality, so two requests with the same plugin_id
        // can still differ.
        if (unknownFields != other.unknownFields) return false
        if (plugin_id != other.plugin_id) return false
        return true
    }

    /**
     * Caches in the inherited hashCode field with 0 as "not computed"; value is h(unknownFields) *
     * 37 + h(plugin_id).
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + plugin_id.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // plugin_id is always printed, even when it is empty.
        result += """plugin_id=${sanitize(plugin_id)}"""
        return result.joinToString(prefix = "EnablePluginForRoomRequest{", separator = ", ", postfix = "}")
    }

    fun copy(plugin_id: String = this.plugin_id, unknownFields: ByteString = this.unknownFields):
        EnablePluginForRoomRequest = EnablePluginForRoomRequest(plugin_id, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<EnablePluginForRoomRequest> = object :
            ProtoAdapter<EnablePluginForRoomRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            EnablePluginForRoomRequest::class, 
            "type.googleapis.com/socket.plugin.EnablePluginForRoomRequest", 
            Syntax.PROTO_3, 
            null, 
            "socket/plugin.proto"
        ) {
            // Must match what encode writes: plugin_id "room" costs 1 key byte + 1 length byte + 4
            // = 6, and an empty id costs 0.
            override fun encodedSize(value: EnablePluginForRoomRequest): Int {
                var size = value.unknownFields.size
                if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
                return size
            }

            override fun encode(writer: ProtoWriter, value: EnablePluginForRoomRequest) {
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
                writer.writeBytes(value.unknownFields)
            }

            // Reverse writing starts from the end, so unknownFields go first here and land after
            // field 1 in the final bytes, as in the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: EnablePluginForRoomRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
            }

            override fun decode(reader: ProtoReader): EnablePluginForRoomRequest {
                var plugin_id: String = ""
                // A repeated tag 1 overwrites plugin_id, so the last value wins. Other tags are
                // copied into the returned unknown-field bytes.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return EnablePluginForRoomRequest(plugin_id, unknownFields)
            }

            // Clears only unknownFields; plugin_id is kept as is.
            override fun redact(value: EnablePluginForRoomRequest): EnablePluginForRoomRequest = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
