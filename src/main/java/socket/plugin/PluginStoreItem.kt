/*
 * Holds one plugin store entry (a timestamp, a peer id, a store key and an opaque byte payload) as
 * an immutable proto3 message, and converts it to and from protobuf wire bytes. The companion
 * ADAPTER does all encoding and decoding, while the class itself provides value equality, a cached
 * hash, a readable string and copy. Fields left at their default (empty string or empty bytes) are
 * never written, and absent fields decode back to those defaults, so after a round trip an empty
 * value cannot be told apart from a missing one. Tags the adapter does not know are kept in
 * unknownFields and written back out on encode.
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
import com.squareup.wire.internal.sanitize

import kotlin.DeprecationLevel

import okio.ByteString

/**
 * A single item from the plugin store
 */
public class PluginStoreItem(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val timestamp: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    schemaIndex = 1,
    jsonName = "peerId",
  )
  public val peer_id: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    schemaIndex = 2,
    jsonName = "storeKey",
  )
  public val store_key: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val payload: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreItem, Nothing>(ADAPTER, unknownFields) {

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, because this class has no builder; callers change values with copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two items are equal only when every field and the retained unknown bytes match; ByteString
   * compares payload contents, not identity.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreItem) return false
    if (unknownFields != other.unknownFields) return false
    if (timestamp != other.timestamp) return false
    if (peer_id != other.peer_id) return false
    if (store_key != other.store_key) return false
    if (payload != other.payload) return false
    return true
  }

  /**
   * The hash is cached in the inherited hashCode field, where 0 means not yet computed. A value
   * whose real hash is 0 is recomputed on every call, which gives the same answer each time
   * because the fields never change.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + timestamp.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + store_key.hashCode()
      result = result * 37 + payload.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * String fields pass through sanitize before printing, and unknownFields are left out entirely.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """timestamp=${sanitize(timestamp)}"""
    result += """peer_id=${sanitize(peer_id)}"""
    result += """store_key=${sanitize(store_key)}"""
    result += """payload=${payload}"""
    return result.joinToString(prefix = "PluginStoreItem{", separator = ", ", postfix = "}")
  }

  /**
   * Each argument defaults to the current value, so copy(peer_id = "x") changes only peer_id and
   * keeps the other fields and the unknown bytes.
   */
  public fun copy(
    timestamp: String = this.timestamp,
    peer_id: String = this.peer_id,
    store_key: String = this.store_key,
    payload: ByteString = this.payload,
    unknownFields: ByteString = this.unknownFields,
  ): PluginStoreItem = PluginStoreItem(timestamp, peer_id, store_key, payload, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PluginStoreItem> = object :
        ProtoAdapter<PluginStoreItem>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginStoreItem::class, 
      "type.googleapis.com/socket.plugin.PluginStoreItem", 
      PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      // Must count exactly the bytes that encode writes, field for field, because the writer uses
      // this size as the length prefix when the item is nested in another message. For timestamp
      // "abc" under tag 1, that is one tag byte, one length byte and three data bytes, 5 in all.
      override fun encodedSize(value: PluginStoreItem): Int {
        var size = value.unknownFields.size
        if (value.timestamp != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.timestamp)
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.peer_id)
        if (value.store_key != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.store_key)
        if (value.payload != ByteString.EMPTY) size +=
            ProtoAdapter.BYTES.encodedSizeWithTag(4, value.payload)
        return size
      }

      // Writes the fields in tag order 1 to 4, then appends the unknown bytes as they were read.
      override fun encode(writer: ProtoWriter, value: PluginStoreItem) {
        if (value.timestamp != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.timestamp)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peer_id)
        if (value.store_key != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.store_key)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4,
            value.payload)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run in the opposite order
      // to the forward encode to produce the same final byte layout.
      override fun encode(writer: ReverseProtoWriter, value: PluginStoreItem) {
        writer.writeBytes(value.unknownFields)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4,
            value.payload)
        if (value.store_key != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.store_key)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peer_id)
        if (value.timestamp != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.timestamp)
      }

      // If a tag appears more than once, the later value overwrites the earlier one. Unknown tags
      // are consumed by readUnknownField and returned by forEachTag as raw bytes.
      override fun decode(reader: ProtoReader): PluginStoreItem {
        var timestamp: String = ""
        var peer_id: String = ""
        var store_key: String = ""
        var payload: ByteString = ByteString.EMPTY
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> timestamp = ProtoAdapter.STRING.decode(reader)
            2 -> peer_id = ProtoAdapter.STRING.decode(reader)
            3 -> store_key = ProtoAdapter.STRING.decode(reader)
            4 -> payload = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreItem(
          timestamp = timestamp,
          peer_id = peer_id,
          store_key = store_key,
          payload = payload,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; timestamp, peer_id, store_key and payload stay
      // visible.
      override fun redact(`value`: PluginStoreItem): PluginStoreItem = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
