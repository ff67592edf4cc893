/*
 * Holds a proto3 message with a single string ID at tag 1, and converts it to and from protobuf
 * bytes through the companion ADAPTER. Because the field uses implicit presence, an instance whose
 * ID is "" and which has no unknown fields encodes to zero bytes. Decoding empty input yields
 * exactly that default instance. Tags other than 1 are kept in unknownFields and written back on
 * encode.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * plugin_id defaults to "", which is also the value that encode leaves out.
 */
public class RemovePluginRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "pluginId",
    schemaIndex = 0,
  )
  public val plugin_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemovePluginRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin; use copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RemovePluginRequest) return false
    // A difference in unknownFields alone makes two instances unequal.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      // The hash is cached here; a computed value of zero is simply recomputed on later calls.
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The ID is always printed, passed through sanitize, even when it is empty.
    result += """plugin_id=${sanitize(plugin_id)}"""
    return result.joinToString(prefix = "RemovePluginRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Keeps the current unknownFields unless a replacement is passed.
   */
  public fun copy(plugin_id: String = this.plugin_id, unknownFields: ByteString = this.unknownFields): RemovePluginRequest = RemovePluginRequest(plugin_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<RemovePluginRequest> =
        object : ProtoAdapter<RemovePluginRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      RemovePluginRequest::class, 
      "type.googleapis.com/socket.plugin.RemovePluginRequest", 
      PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      override fun encodedSize(`value`: RemovePluginRequest): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") {
          // An ID of "ab" adds 1 key byte + 1 length byte + 2 = 4, while "" adds nothing. So the
          // default instance with no unknown fields sizes to 0.
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RemovePluginRequest) {
        if (value.plugin_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: RemovePluginRequest) {
        // unknownFields go in first because the reverse writer builds from the end, which places
        // them after tag 1 in the final bytes.
        writer.writeBytes(value.unknownFields)
        if (value.plugin_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        }
      }

      override fun decode(reader: ProtoReader): RemovePluginRequest {
        var plugin_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 overwrites the earlier value, and a missing one leaves "".
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RemovePluginRequest(
          plugin_id = plugin_id,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields are cleared; the ID is kept.
      override fun redact(`value`: RemovePluginRequest): RemovePluginRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version number for Java serialization of this message.
    private const val serialVersionUID: Long = 0L
  }
}
