/*
 * Carries a plugin store listing (a plugin id, a store name and any number of PluginStoreItem
 * entries) as an immutable proto3 message with its own protobuf adapter. Decoding reads each tag-3
 * record through PluginStoreItem.ADAPTER and appends it, so item order on the wire becomes list
 * order; encoding hands the list back to that adapter element by element. As in PluginStoreItem,
 * empty strings are omitted on the wire, and an empty list writes nothing. Unknown tags are
 * carried in unknownFields from decode through to encode.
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
import com.squareup.wire.WireField.Label.OMIT_IDENTITY
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize

import kotlin.DeprecationLevel

import okio.ByteString

/**
 * Response type for getting plugin store items
 */
public class PluginStoreResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    schemaIndex = 0,
    jsonName = "pluginId",
  )
  public val plugin_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    schemaIndex = 1,
    jsonName = "storeName",
  )
  public val store_name: String = "",
  store_items: List<PluginStoreItem> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * This is a repeated message field, so each element is written as its own tag-3 record rather
   * than as one packed block.
   */
  @field:WireField(
    tag = 3,
    adapter = "socket.plugin.PluginStoreItem#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 2,
    jsonName = "storeItems",
  )
  public val store_items: List<PluginStoreItem> = immutableCopyOf("store_items", store_items)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * List equality compares elements in order, so the same items in a different order make two
   * responses unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (store_name != other.store_name) return false
    if (store_items != other.store_items) return false
    return true
  }

  /**
   * Cached the same way as PluginStoreItem's hash; the list hash folds in each item's own
   * hashCode.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + store_name.hashCode()
      result = result * 37 + store_items.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * The item list is printed only when it is non-empty, while both strings always appear even when
   * empty.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    result += """store_name=${sanitize(store_name)}"""
    if (store_items.isNotEmpty()) result += """store_items=$store_items"""
    return result.joinToString(prefix = "PluginStoreResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(
    plugin_id: String = this.plugin_id,
    store_name: String = this.store_name,
    store_items: List<PluginStoreItem> = this.store_items,
    unknownFields: ByteString = this.unknownFields,
  ): PluginStoreResponse = PluginStoreResponse(plugin_id, store_name, store_items, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PluginStoreResponse> = object :
        ProtoAdapter<PluginStoreResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginStoreResponse::class, 
      "type.googleapis.com/socket.plugin.PluginStoreResponse", 
      PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      // Sizes every item through the repeated adapter, which adds 0 for an empty list. The total
      // must match what encode writes byte for byte, or an enclosing length prefix would be wrong.
      override fun encodedSize(value: PluginStoreResponse): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        if (value.store_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
            value.store_name)
        size += PluginStoreItem.ADAPTER.asRepeated().encodedSizeWithTag(3, value.store_items)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginStoreResponse) {
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
        // Called even for an empty list, in which case it writes nothing.
        PluginStoreItem.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.store_items)
        writer.writeBytes(value.unknownFields)
      }

      // Mirrors encode in reverse (unknown bytes first, then the items, then tags 2 and 1),
      // because the reverse writer builds its output from the end.
      override fun encode(writer: ReverseProtoWriter, value: PluginStoreResponse) {
        writer.writeBytes(value.unknownFields)
        PluginStoreItem.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.store_items)
        if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      // Each tag-3 record adds one item, while repeated occurrences of tag 1 or tag 2 keep the
      // last value seen.
      override fun decode(reader: ProtoReader): PluginStoreResponse {
        var plugin_id: String = ""
        var store_name: String = ""
        val store_items = mutableListOf<PluginStoreItem>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            2 -> store_name = ProtoAdapter.STRING.decode(reader)
            3 -> store_items.add(PluginStoreItem.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreResponse(
          plugin_id = plugin_id,
          store_name = store_name,
          store_items = store_items,
          unknownFields = unknownFields
        )
      }

      // Each nested item is redacted through its own adapter, which strips its unknown bytes, and
      // this response's own unknown bytes are dropped as well.
      override fun redact(`value`: PluginStoreResponse): PluginStoreResponse = value.copy(
        store_items = value.store_items.redactElements(PluginStoreItem.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
