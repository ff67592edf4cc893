/*
 * Carries a plugin id string and a staggered flag as a proto3 message, encoding and decoding them
 * through the companion ADAPTER. Default values (an empty id, a false flag) are not written to the
 * wire and are restored by decode when the tag is absent, so a false flag and a missing flag
 * cannot be told apart. Tags the decoder does not recognise are kept as raw bytes in unknownFields
 * and written back after the known fields, and equality, hashing and copy all include them.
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class AddPluginRequest(
     @field:WireField(
       tag = 1,
       adapter = "com.squareup.wire.ProtoAdapter#STRING",
       label = WireField.Label.OMIT_IDENTITY,
       jsonName = "pluginId",
       schemaIndex = 0,
     )
     val plugin_id: String = "",
     @field:WireField(
       tag = 2,
       adapter = "com.squareup.wire.ProtoAdapter#BOOL",
       label = WireField.Label.OMIT_IDENTITY,
       schemaIndex = 1,
     )
     val staggered: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<AddPluginRequest, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Hidden from Kotlin callers and always throws AssertionError; use the constructor or copy to
     * build instances.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AddPluginRequest) return false
        // Unknown bytes count toward equality, so messages that differ only in unrecognised fields
        // are unequal.
        if (unknownFields != other.unknownFields) return false
        if (plugin_id != other.plugin_id) return false
        if (staggered != other.staggered) return false
        return true
    }

    public override fun hashCode(): Int {
        // The result is cached in the hashCode property inherited from Message, with 0 meaning not
        // computed yet, so a hash that really is 0 is recomputed on each call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + plugin_id.hashCode()
            result = result * 37 + staggered.hashCode()
            hashCode = result
        }
        return result
    }

    public override fun toString(): String {
        val result = mutableListOf<String>()
        result += """plugin_id=${sanitize(plugin_id)}"""
        // The flag is printed as it is, only the string goes through sanitize, and unknown fields
        // do not appear.
        result += """staggered=$staggered"""
        return result.joinToString(prefix = "AddPluginRequest{", separator = ", ", postfix = "}")
    }

    fun copy(
        plugin_id: String = this.plugin_id,
        staggered: Boolean = this.staggered,
        unknownFields: ByteString = this.unknownFields,
    ): AddPluginRequest = AddPluginRequest(plugin_id, staggered, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<AddPluginRequest> = object : ProtoAdapter<AddPluginRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            AddPluginRequest::class,
            "type.googleapis.com/socket.plugin.AddPluginRequest",
            Syntax.PROTO_3,
            null,
            "socket/plugin.proto"
        ) {
            // Must match what the encode methods write. Example: plugin_id "p1" with staggered
            // true gives (1 tag + 1 length + 2) + (1 tag + 1 value) = 6 bytes, plus the unknown
            // bytes; with both fields at their defaults only the unknown bytes count.
            public override fun encodedSize(value: AddPluginRequest): Int {
                var size = value.unknownFields.size
                if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
                    @Suppress("USELESS_CAST")
                    value.plugin_id as kotlin.String)
                // Only true is written, because false is the proto3 default and is omitted.
                if (value.staggered) size += ProtoAdapter.BOOL.encodedSizeWithTag(2,
                    @Suppress("USELESS_CAST")
                    value.staggered as kotlin.Boolean)
                return size
            }

            public override fun encode(writer: ProtoWriter, value: AddPluginRequest) {
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                    @Suppress("USELESS_CAST")
                    value.plugin_id as kotlin.String)
                if (value.staggered) ProtoAdapter.BOOL.encodeWithTag(writer, 2,
                    @Suppress("USELESS_CAST")
                    value.staggered as kotlin.Boolean)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills from the end, so unknown bytes, tag 2 and then tag 1 are
            // written in that order to give the same output as the forward encode.
            public override fun encode(writer: ReverseProtoWriter, value: AddPluginRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.staggered) ProtoAdapter.BOOL.encodeWithTag(writer, 2,
                    @Suppress("USELESS_CAST")
                    value.staggered as kotlin.Boolean)
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
                    @Suppress("USELESS_CAST")
                    value.plugin_id as kotlin.String)
            }

            public override fun decode(reader: ProtoReader): AddPluginRequest {
                var plugin_id: String = ""
                var staggered: Boolean = false
                // Absent tags leave the defaults in place, and a repeated known tag keeps its last
                // value. Every other tag is collected by readUnknownField into the returned
                // unknown bytes.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
                        2 -> staggered = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AddPluginRequest(
                    plugin_id = plugin_id,
                    staggered = staggered,
                    unknownFields = unknownFields
                )
            }

            // Neither field is marked for redaction, so redaction only clears the unknown bytes.
            public override fun redact(value: AddPluginRequest): AddPluginRequest {
                return value.copy(
                    unknownFields = ByteString.EMPTY
                )
            }
        }

        private const val serialVersionUID: Long = 0L
    }
}
