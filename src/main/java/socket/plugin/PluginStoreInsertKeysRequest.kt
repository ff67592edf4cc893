/*
 * Models a proto3 request message holding a plugin id, a store name and a repeated list of
 * StoreKeys to insert, and reads and writes it as protobuf bytes through the companion ADAPTER.
 * The constructor freezes insert_keys into an immutable copy, so a decoded or copied instance
 * never changes afterwards. The forward and reverse encoders write the same fields under the same
 * rules that encodedSize counts. Any tag other than 1 to 3 is kept in unknownFields and written
 * back out unchanged.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * insert_keys is declared in the body so the list argument can be stored as an immutable copy,
 * independent of the caller's list.
 */
class PluginStoreInsertKeysRequest(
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
  insert_keys: List<StoreKeys> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreInsertKeysRequest, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 3,
    adapter = "socket.plugin.StoreKeys#ADAPTER",
    label = WireField.Label.REPEATED,
    jsonName = "insertKeys",
    schemaIndex = 2,
  )
  val insert_keys: List<StoreKeys> = immutableCopyOf("insert_keys", insert_keys)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; use the constructor or copy to create modified instances.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreInsertKeysRequest) return false
    // Equality compares unknownFields first, so two requests differing only in unrecognised bytes
    // are unequal.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (store_name != other.store_name) return false
    if (insert_keys != other.insert_keys) return false
    return true
  }

  override fun hashCode(): Int {
    // The result is cached in the hashCode field inherited from Message, with 0 meaning not yet
    // computed. Each field is folded in as result * 37 + field hash, in the same order as equals.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + store_name.hashCode()
      result = result * 37 + insert_keys.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    result += """store_name=${sanitize(store_name)}"""
    // Strings are printed through sanitize even when empty, the list only when non-empty, and
    // unknownFields never.
    if (insert_keys.isNotEmpty()) result += """insert_keys=$insert_keys"""
    return result.joinToString(prefix = "PluginStoreInsertKeysRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Each omitted argument keeps the current value, and the chosen list is copied again by the
   * constructor.
   */
  fun copy(
    plugin_id: String = this.plugin_id,
    store_name: String = this.store_name,
    insert_keys: List<StoreKeys> = this.insert_keys,
    unknownFields: ByteString = this.unknownFields,
  ): PluginStoreInsertKeysRequest = PluginStoreInsertKeysRequest(plugin_id, store_name,
      insert_keys, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreInsertKeysRequest> = object : ProtoAdapter<PluginStoreInsertKeysRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginStoreInsertKeysRequest::class, 
      "type.googleapis.com/socket.plugin.PluginStoreInsertKeysRequest", 
      PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      // For example, plugin_id "abc" adds 5 bytes: one tag byte, one length byte and three UTF-8
      // bytes. An empty string or list adds none, matching what encode skips.
      override fun encodedSize(value: PluginStoreInsertKeysRequest): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        if (value.store_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.store_name)
        size += StoreKeys.ADAPTER.asRepeated().encodedSizeWithTag(3, value.insert_keys)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginStoreInsertKeysRequest) {
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.insert_keys)
        writer.writeBytes(value.unknownFields)
      }

      // Fields are written from last to first, with unknownFields before tag 3, because the
      // reverse writer prepends. The output bytes match the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: PluginStoreInsertKeysRequest) {
        writer.writeBytes(value.unknownFields)
        StoreKeys.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.insert_keys)
        if (value.store_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.store_name)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      override fun decode(reader: ProtoReader): PluginStoreInsertKeysRequest {
        var plugin_id: String = ""
        var store_name: String = ""
        val insert_keys = mutableListOf<StoreKeys>()
        // Unknown tags are skipped through readUnknownField and their bytes are returned by
        // forEachTag. A repeated tag 1 or 2 overwrites the earlier value, while every tag 3 adds
        // one StoreKeys element in arrival order.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            2 -> store_name = ProtoAdapter.STRING.decode(reader)
            3 -> insert_keys.add(StoreKeys.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreInsertKeysRequest(
          plugin_id = plugin_id,
          store_name = store_name,
          insert_keys = insert_keys,
          unknownFields = unknownFields
        )
      }

      // Keeps both strings, redacts each insert_keys element with the StoreKeys adapter, and drops
      // unknownFields.
      override fun redact(value: PluginStoreInsertKeysRequest): PluginStoreInsertKeysRequest = value.copy(
        insert_keys = value.insert_keys.redactElements(StoreKeys.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
