/*
 * Holds a proto3 message with a string key at tag 1 and an optional byte payload at tag 2, and
 * converts it through the companion ADAPTER. The key uses implicit presence and is skipped when it
 * is "". The payload is nullable and has no label, so null means absent, while an empty ByteString
 * is still written. This keeps "no payload" and "empty payload" distinct across a round trip.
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
 * payload defaults to null rather than an empty ByteString, which is what lets absence be told
 * apart from emptiness.
 */
public class StoreKeys(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val key: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    schemaIndex = 1,
  )
  public val payload: ByteString? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StoreKeys, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin; derive changes with copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StoreKeys) return false
    if (unknownFields != other.unknownFields) return false
    if (key != other.key) return false
    // A null payload equals only another null, and never an empty ByteString.
    if (payload != other.payload) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + key.hashCode()
      // A null payload contributes 0 before the result is cached.
      result = result * 37 + (payload?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """key=${sanitize(key)}"""
    // The key is always printed, while the payload is printed only when it is not null.
    if (payload != null) result += """payload=$payload"""
    return result.joinToString(prefix = "StoreKeys{", separator = ", ", postfix = "}")
  }

  public fun copy(
    key: String = this.key,
    payload: ByteString? = this.payload,
    unknownFields: ByteString = this.unknownFields,
  ): StoreKeys = StoreKeys(key, payload, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StoreKeys> = object : ProtoAdapter<StoreKeys>(
      FieldEncoding.LENGTH_DELIMITED, 
      StoreKeys::class, 
      "type.googleapis.com/socket.plugin.StoreKeys", 
      PROTO_3, 
      null, 
      "socket/plugin/store.proto"
    ) {
      override fun encodedSize(`value`: StoreKeys): Int {
        var size = value.unknownFields.size
        if (value.key != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
        }
        // No null check is needed because a null payload sizes to 0. An empty payload still costs
        // 2 bytes, 1 key byte and a zero length byte.
        size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.payload)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: StoreKeys) {
        if (value.key != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key)
        }
        // A null payload writes nothing, and an empty one writes tag 2 with length 0.
        ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: StoreKeys) {
        writer.writeBytes(value.unknownFields)
        // Written before the key because the reverse writer fills from the end, so tag 1 still
        // comes first in the output.
        ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.payload)
        if (value.key != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key)
        }
      }

      override fun decode(reader: ProtoReader): StoreKeys {
        var key: String = ""
        var payload: ByteString? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> key = ProtoAdapter.STRING.decode(reader)
            // Any tag-2 record, even one of length 0, sets a non-null payload; a missing record
            // leaves null.
            2 -> payload = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StoreKeys(
          key = key,
          payload = payload,
          unknownFields = unknownFields
        )
      }

      // Key and payload are kept; only unknownFields are cleared.
      override fun redact(`value`: StoreKeys): StoreKeys = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version number for Java serialization of this message.
    private const val serialVersionUID: Long = 0L
  }
}
