/*
 * Holds a proto3 request that carries only a plugin id and a store name, and converts it to and
 * from the wire format through the companion ADAPTER, which the Message base class receives. An
 * empty string in either field is not written and decodes back as empty, so it cannot be told
 * apart from an absent field. Tags other than 1 and 2 are kept in unknownFields on decode and
 * written back out on encode.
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
import okio.ByteString

class PluginStoreDeleteRequest(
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
    jsonName = "storeName",
    schemaIndex = 1,
  )
  val store_name: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreDeleteRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This method always throws; copy is the way to derive a changed request.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes are compared first, so two requests with equal strings still differ if one was
   * decoded with extra tags.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreDeleteRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (store_name != other.store_name) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, with 0 meaning not yet computed. With an
   * unknown hash u, plugin hash p and store hash s, the result is (u*37+p)*37+s.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + store_name.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    result += """store_name=${sanitize(store_name)}"""
    return result.joinToString(prefix = "PluginStoreDeleteRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    plugin_id: String = this.plugin_id,
    store_name: String = this.store_name,
    unknownFields: ByteString = this.unknownFields,
  ): PluginStoreDeleteRequest = PluginStoreDeleteRequest(plugin_id, store_name, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreDeleteRequest> = object :
        ProtoAdapter<PluginStoreDeleteRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginStoreDeleteRequest::class, 
      "type.googleapis.com/socket.plugin.PluginStoreDeleteRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      // This mirrors encode: the unknown bytes plus each non-empty string with its tag, so two
      // empty strings give just the unknown size.
      override fun encodedSize(value: PluginStoreDeleteRequest): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        if (value.store_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.store_name)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginStoreDeleteRequest) {
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds from the end, so the fields go in the opposite order to the
      // forward encode to give identical bytes.
      override fun encode(writer: ReverseProtoWriter, value: PluginStoreDeleteRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      override fun decode(reader: ProtoReader): PluginStoreDeleteRequest {
        var plugin_id: String = ""
        var store_name: String = ""
        // If a tag repeats, the last value read wins; unmatched tags are read as unknown and
        // returned as the unknownFields bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            2 -> store_name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreDeleteRequest(
          plugin_id = plugin_id,
          store_name = store_name,
          unknownFields = unknownFields
        )
      }

      // Both strings are kept unchanged; only the unknown bytes are removed.
      override fun redact(value: PluginStoreDeleteRequest): PluginStoreDeleteRequest =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
