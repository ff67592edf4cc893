/*
 * Carries a plugin id and an enabled_by string as an immutable proto3 message, and a companion
 * ProtoAdapter converts it to and from protobuf bytes. decode gathers both fields plus
 * unrecognised tags and then constructs the instance. encodedSize and both encode paths read the
 * properties back and skip any field equal to the empty string. Unknown bytes travel with the
 * message, so re-encoding a decoded response writes them back after the known fields.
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

class EnablePluginResponse(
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
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        jsonName = "enabledBy",
        schemaIndex = 1,
    )
    val enabled_by: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginResponse, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is EnablePluginResponse) return false
        // Unknown bytes are compared first, so responses whose known fields match but that retain
        // different unknown bytes are unequal.
        if (unknownFields != other.unknownFields) return false
        if (plugin_id != other.plugin_id) return false
        if (enabled_by != other.enabled_by) return false
        return true
    }

    /**
     * Cached in the inherited hashCode field with 0 meaning "not yet computed". Value is
     * (h(unknownFields) * 37 + h(plugin_id)) * 37 + h(enabled_by).
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + plugin_id.hashCode()
            result = result * 37 + enabled_by.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """plugin_id=${sanitize(plugin_id)}"""
        // Both fields are printed even when empty, unlike encode, which skips empty strings.
        result += """enabled_by=${sanitize(enabled_by)}"""
        return result.joinToString(prefix = "EnablePluginResponse{", separator = ", ", postfix = "}")
    }

    fun copy(
        plugin_id: String = this.plugin_id,
        enabled_by: String = this.enabled_by,
        unknownFields: ByteString = this.unknownFields,
    ): EnablePluginResponse = EnablePluginResponse(plugin_id, enabled_by, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<EnablePluginResponse> = object : ProtoAdapter<EnablePluginResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            EnablePluginResponse::class, 
            "type.googleapis.com/socket.plugin.EnablePluginResponse", 
            Syntax.PROTO_3, 
            null, 
            "socket/plugin.proto"
        ) {
            // Must equal what encode writes. plugin_id "p1" adds 1 key + 1 length + 2 data = 4
            // bytes. An empty enabled_by adds 0, so that response sizes to 4 plus its unknown
            // bytes.
            override fun encodedSize(value: EnablePluginResponse): Int {
                var size = value.unknownFields.size
                if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
                if (value.enabled_by != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.enabled_by)
                return size
            }

            override fun encode(writer: ProtoWriter, value: EnablePluginResponse) {
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
                if (value.enabled_by != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.enabled_by)
                writer.writeBytes(value.unknownFields)
            }

            // Reverse order (unknown bytes, tag 2, tag 1) produces the forward layout tag 1, tag
            // 2, unknown bytes, matching the ProtoWriter encode.
            override fun encode(writer: ReverseProtoWriter, value: EnablePluginResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.enabled_by != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.enabled_by)
                if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
            }

            override fun decode(reader: ProtoReader): EnablePluginResponse {
                var plugin_id: String = ""
                var enabled_by: String = ""
                // Repeated occurrences of tag 1 or 2 overwrite earlier ones, so the last value
                // wins. A missing field stays as the empty string.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
                        2 -> enabled_by = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return EnablePluginResponse(plugin_id, enabled_by, unknownFields)
            }

            // Drops only unknownFields; plugin_id and enabled_by are returned unchanged.
            override fun redact(value: EnablePluginResponse): EnablePluginResponse = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
