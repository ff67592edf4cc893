/*
 * Holds a proto3 request that names a plugin, a store and a list of StoreKeys entries, and
 * converts it to and from the wire format through the companion ADAPTER, which the Message base
 * class receives. Size calculation, both encoders and the decoder must agree on tags 1, 2 and 3.
 * Empty strings are not written and decode back as empty. Tags this class does not know are kept
 * in unknownFields, so they survive a decode followed by a re-encode.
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
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PluginStoreDeleteKeysRequest(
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
  delete_keys: List<StoreKeys> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreDeleteKeysRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 3,
    adapter = "socket.plugin.StoreKeys#ADAPTER",
    label = WireField.Label.REPEATED,
    jsonName = "deleteKeys",
    schemaIndex = 2,
  )
  /**
   * The property is set from the constructor argument through immutableCopyOf, which also receives
   * the field name; an empty list produces no tag 3 bytes.
   */
  val delete_keys: List<StoreKeys> = immutableCopyOf("delete_keys", delete_keys)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This method always throws, so Kotlin callers should use copy instead of a builder.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes count too, so a message decoded with an extra tag differs from one built with
   * the same three values.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreDeleteKeysRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (store_name != other.store_name) return false
    if (delete_keys != other.delete_keys) return false
    return true
  }

  /**
   * The hash is cached in the inherited hashCode field, and 0 means it has not been computed yet.
   * Each field folds in as result*37+h: an unknown hash u and a plugin hash p give u, then u*37+p.
   * A hash that really comes out as 0 is recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + store_name.hashCode()
      result = result * 37 + delete_keys.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    result += """store_name=${sanitize(store_name)}"""
    // Both strings always appear, passed through sanitize; the key list is shown only when it is
    // non-empty.
    if (delete_keys.isNotEmpty()) result += """delete_keys=$delete_keys"""
    return result.joinToString(prefix = "PluginStoreDeleteKeysRequest{", separator = ", ", postfix =
        "}")
  }

  fun copy(
    plugin_id: String = this.plugin_id,
    store_name: String = this.store_name,
    delete_keys: List<StoreKeys> = this.delete_keys,
    unknownFields: ByteString = this.unknownFields,
  ): PluginStoreDeleteKeysRequest = PluginStoreDeleteKeysRequest(plugin_id, store_name, delete_keys,
      unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreDeleteKeysRequest> = object :
        ProtoAdapter<PluginStoreDeleteKeysRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginStoreDeleteKeysRequest::class, 
      "type.googleapis.com/socket.plugin.PluginStoreDeleteKeysRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      // This must match encode byte for byte: the unknown bytes, each non-empty string with its
      // tag, and one tag 3 entry for every StoreKeys element.
      override fun encodedSize(value: PluginStoreDeleteKeysRequest): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        if (value.store_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.store_name)
        size += StoreKeys.ADAPTER.asRepeated().encodedSizeWithTag(3, value.delete_keys)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginStoreDeleteKeysRequest) {
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.delete_keys)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so fields go in last to first, which yields the
      // same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: PluginStoreDeleteKeysRequest) {
        writer.writeBytes(value.unknownFields)
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.delete_keys)
        if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      override fun decode(reader: ProtoReader): PluginStoreDeleteKeysRequest {
        var plugin_id: String = ""
        var store_name: String = ""
        val delete_keys = mutableListOf<StoreKeys>()
        // Each tag 3 occurrence appends one element, while a repeated tag 1 or 2 keeps the last
        // value read. Any other tag is kept as unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            2 -> store_name = ProtoAdapter.STRING.decode(reader)
            3 -> delete_keys.add(StoreKeys.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreDeleteKeysRequest(
          plugin_id = plugin_id,
          store_name = store_name,
          delete_keys = delete_keys,
          unknownFields = unknownFields
        )
      }

      // Strings are kept as they are, each key entry is redacted by the StoreKeys adapter, and
      // unknown bytes are dropped.
      override fun redact(value: PluginStoreDeleteKeysRequest): PluginStoreDeleteKeysRequest =
          value.copy(
        delete_keys = value.delete_keys.redactElements(StoreKeys.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
