/*
 * Holds a proto3 message with a string ID at tag 1, a repeated list of string IDs at tag 2 and a
 * byte payload at tag 3, and converts it through the companion ADAPTER. The two single fields are
 * left out of the bytes when they hold their defaults, and the list writes nothing when it is
 * empty. Constructor parameters follow tag order, and schemaIndex records each field's place in
 * that order. When a field is added or moved, encodedSize, both encode paths, decode and copy must
 * all change together.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * peer_ids is a plain parameter, not a property, so the body can store it through immutableCopyOf.
 * Positional calls from copy depend on this parameter order.
 */
public class PluginEventToPeersRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "pluginId",
    schemaIndex = 0,
  )
  public val plugin_id: String = "",
  peer_ids: List<String> = emptyList(),
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "pluginData",
    schemaIndex = 2,
  )
  public val plugin_data: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginEventToPeersRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "peerIds",
    schemaIndex = 1,
  )
  /**
   * Lives in the class body but is still tag 2 with schemaIndex 1, between plugin_id and
   * plugin_data in the schema.
   */
  public val peer_ids: List<String> = immutableCopyOf("peer_ids", peer_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin; use copy to change fields.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginEventToPeersRequest) return false
    // Unread tags take part in equality, so messages that differ only in unknownFields are
    // unequal.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (peer_ids != other.peer_ids) return false
    if (plugin_data != other.plugin_data) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + peer_ids.hashCode()
      result = result * 37 + plugin_data.hashCode()
      // Fields are folded into the hash in tag order, with each step multiplying the running value
      // by 37.
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    // Only the list is omitted when empty. The string and the payload always appear.
    if (peer_ids.isNotEmpty()) result += """peer_ids=${sanitize(peer_ids)}"""
    result += """plugin_data=$plugin_data"""
    return result.joinToString(prefix = "PluginEventToPeersRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Arguments go to the constructor by position, so their order must stay plugin_id, peer_ids,
   * plugin_data, unknownFields.
   */
  public fun copy(
    plugin_id: String = this.plugin_id,
    peer_ids: List<String> = this.peer_ids,
    plugin_data: ByteString = this.plugin_data,
    unknownFields: ByteString = this.unknownFields,
  ): PluginEventToPeersRequest = PluginEventToPeersRequest(plugin_id, peer_ids, plugin_data, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PluginEventToPeersRequest> =
        object : ProtoAdapter<PluginEventToPeersRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginEventToPeersRequest::class, 
      "type.googleapis.com/socket.plugin.PluginEventToPeersRequest", 
      PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      override fun encodedSize(`value`: PluginEventToPeersRequest): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        }
        // No default check is needed here because an empty list sizes to 0. Two 3-character IDs
        // add 2 × (1 key + 1 length + 3) = 10.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.peer_ids)
        if (value.plugin_data != okio.ByteString.EMPTY) {
          size += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.plugin_data)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PluginEventToPeersRequest) {
        if (value.plugin_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        }
        // Each ID is written as its own tag-2 record, since strings are never packed.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
        if (value.plugin_data != okio.ByteString.EMPTY) {
          ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.plugin_data)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PluginEventToPeersRequest) {
        // The reverse writer receives tag 3, then tag 2, then tag 1, so the finished bytes end up
        // in ascending tag order like the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.plugin_data != okio.ByteString.EMPTY) {
          ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.plugin_data)
        }
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
        if (value.plugin_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        }
      }

      override fun decode(reader: ProtoReader): PluginEventToPeersRequest {
        var plugin_id: String = ""
        val peer_ids = mutableListOf<String>()
        var plugin_data: ByteString = ByteString.EMPTY
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            // Tag 2 appends, so every occurrence is kept. A repeated tag 1 or tag 3 overwrites the
            // earlier value instead.
            2 -> peer_ids.add(ProtoAdapter.STRING.decode(reader))
            3 -> plugin_data = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginEventToPeersRequest(
          plugin_id = plugin_id,
          peer_ids = peer_ids,
          plugin_data = plugin_data,
          unknownFields = unknownFields
        )
      }

      // The ID, the peer list and the payload all survive; only unknownFields are cleared.
      override fun redact(`value`: PluginEventToPeersRequest): PluginEventToPeersRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version number for Java serialization of this message.
    private const val serialVersionUID: Long = 0L
  }
}
