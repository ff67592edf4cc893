/*
 * Wraps an optional string id as a proto3 message and converts it to and from protobuf bytes
 * through the companion ADAPTER. A null id writes no field, and a missing tag 1 decodes back to
 * null, so null and absent mean the same on the wire. An empty string, by contrast, is written as
 * a zero-length field. Tags other than 1 are kept verbatim in unknownFields and written back after
 * id when encoding.
 */
package socket.room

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

public class DisableRoomPayload(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<DisableRoomPayload, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws and is hidden from Kotlin callers; copy is the way to change a value.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisableRoomPayload) return false
    // Unknown bytes take part in equality, so the same id with different unparsed data is not
    // equal.
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null id contributes 0 to the hash.
      result = result * 37 + (id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // id is printed only when non-null and goes through sanitize first.
    if (id != null) result += """id=${sanitize(id)}"""
    return result.joinToString(prefix = "DisableRoomPayload{", separator = ", ", postfix = "}")
  }

  public fun copy(id: String? = this.id, unknownFields: ByteString = this.unknownFields): DisableRoomPayload = DisableRoomPayload(id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DisableRoomPayload> =
        object : ProtoAdapter<DisableRoomPayload>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisableRoomPayload::class, 
      "type.googleapis.com/socket.room.DisableRoomPayload", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(`value`: DisableRoomPayload): Int {
        var size = value.unknownFields.size
        // Worked size: id "abc" costs 1 tag byte, 1 length byte and 3 UTF-8 bytes, 5 in all. A
        // null id costs 0.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: DisableRoomPayload) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writer, so unknown bytes go in first and end up after id in the final output,
      // matching encode(ProtoWriter).
      override fun encode(writer: ReverseProtoWriter, `value`: DisableRoomPayload) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      override fun decode(reader: ProtoReader): DisableRoomPayload {
        var id: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value read wins.
            1 -> id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return DisableRoomPayload(
          id = id,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is cleared; id is kept unchanged.
      override fun redact(`value`: DisableRoomPayload): DisableRoomPayload = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
