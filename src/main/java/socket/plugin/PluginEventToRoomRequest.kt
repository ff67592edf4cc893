/*
 * Holds a proto3 message with a string ID at tag 1 and a byte payload at tag 2, the same layout as
 * PluginEventResponse in this package, and converts it through the companion ADAPTER. Both fields
 * have implicit presence, so defaults are skipped on encode and restored on decode. That means an
 * empty ID or payload cannot be told apart from one that was never sent. encodedSize and both
 * encode paths must apply the same checks, or the length written for an enclosing record would not
 * match its bytes.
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
 * The fields are constructor properties, and unknownFields passes through to the Message base
 * class for equality, hashing and re-encoding.
 */
public class PluginEventToRoomRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "pluginId",
    schemaIndex = 0,
  )
  public val plugin_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "pluginData",
    schemaIndex = 1,
  )
  public val plugin_data: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginEventToRoomRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and always throws AssertionError; copy is the replacement.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginEventToRoomRequest) return false
    // Unknown fields are compared first, and any mismatch there makes the messages unequal
    // regardless of the two declared fields.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (plugin_data != other.plugin_data) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + plugin_data.hashCode()
      // The computed hash is stored in the inherited cache, so later calls skip the work unless
      // the value came out as zero.
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields are always listed, even at their defaults, and the ID is passed through sanitize
    // before printing.
    result += """plugin_id=${sanitize(plugin_id)}"""
    result += """plugin_data=$plugin_data"""
    return result.joinToString(prefix = "PluginEventToRoomRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    plugin_id: String = this.plugin_id,
    plugin_data: ByteString = this.plugin_data,
    unknownFields: ByteString = this.unknownFields,
  ): PluginEventToRoomRequest = PluginEventToRoomRequest(plugin_id, plugin_data, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PluginEventToRoomRequest> =
        object : ProtoAdapter<PluginEventToRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginEventToRoomRequest::class, 
      "type.googleapis.com/socket.plugin.PluginEventToRoomRequest", 
      PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      override fun encodedSize(`value`: PluginEventToRoomRequest): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        }
        // A non-empty payload costs a key byte, a varint length and the bytes themselves. 3 bytes
        // gives 1 + 1 + 3 = 5, while 200 bytes needs a 2-byte length and gives 1 + 2 + 200 = 203.
        if (value.plugin_data != okio.ByteString.EMPTY) {
          size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.plugin_data)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PluginEventToRoomRequest) {
        // Uses the same default test as encodedSize, so a field counted there is also the one
        // written here.
        if (value.plugin_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        }
        if (value.plugin_data != okio.ByteString.EMPTY) {
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.plugin_data)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PluginEventToRoomRequest) {
        // Order is reversed relative to the forward encode: unknownFields, then tag 2, then tag 1.
        writer.writeBytes(value.unknownFields)
        if (value.plugin_data != okio.ByteString.EMPTY) {
          ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.plugin_data)
        }
        if (value.plugin_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        }
      }

      override fun decode(reader: ProtoReader): PluginEventToRoomRequest {
        var plugin_id: String = ""
        var plugin_data: ByteString = ByteString.EMPTY
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // The last occurrence of a tag wins, and an absent tag leaves the initial default in
            // place.
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            2 -> plugin_data = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginEventToRoomRequest(
          plugin_id = plugin_id,
          plugin_data = plugin_data,
          unknownFields = unknownFields
        )
      }

      // Redaction clears only unknownFields; the ID and payload are returned unchanged.
      override fun redact(`value`: PluginEventToRoomRequest): PluginEventToRoomRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version number for Java serialization of this message.
    private const val serialVersionUID: Long = 0L
  }
}
