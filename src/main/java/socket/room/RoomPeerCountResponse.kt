/*
 * Carries one peer count as an immutable proto3 message, and ADAPTER turns it into bytes and back.
 * The count is an unsigned 64-bit field held in a Kotlin Long, and 0 is its default. A count of 0
 * is left off the wire, and a message without tag 1 decodes to 0. Unknown fields read during
 * decode stay with the message and count in equals, hashCode and re-encoding.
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
import okio.ByteString

public class RoomPeerCountResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val count: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RoomPeerCountResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomPeerCountResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (count != other.count) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + count.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Unlike the list messages, the count is always printed, 0 included, as in
    // RoomPeerCountResponse{count=0}.
    result += """count=$count"""
    return result.joinToString(prefix = "RoomPeerCountResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(count: Long = this.count, unknownFields: ByteString = this.unknownFields): RoomPeerCountResponse = RoomPeerCountResponse(count, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<RoomPeerCountResponse> =
        object : ProtoAdapter<RoomPeerCountResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RoomPeerCountResponse::class, 
      "type.googleapis.com/socket.room.RoomPeerCountResponse", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(`value`: RoomPeerCountResponse): Int {
        var size = value.unknownFields.size
        // Skipping 0 follows the proto3 default, so a zero count costs no bytes, and a message
        // without unknown fields then has size 0.
        if (value.count != 0L) {
          // UINT64 reads the Long as unsigned, so any negative Long takes the full 10-byte varint.
          // For example, 300 needs 2 varint bytes plus 1 tag byte, 3 in all.
          size += ProtoAdapter.UINT64.encodedSizeWithTag(1, value.count)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RoomPeerCountResponse) {
        if (value.count != 0L) {
          ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.count)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: RoomPeerCountResponse) {
        // Unknown fields are written first because the reverse writer prepends, so the output
        // still reads count then unknown fields.
        writer.writeBytes(value.unknownFields)
        if (value.count != 0L) {
          ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.count)
        }
      }

      override fun decode(reader: ProtoReader): RoomPeerCountResponse {
        var count: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value wins.
            1 -> count = ProtoAdapter.UINT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RoomPeerCountResponse(
          count = count,
          unknownFields = unknownFields
        )
      }

      // Drops the unknown fields and keeps the count.
      override fun redact(`value`: RoomPeerCountResponse): RoomPeerCountResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
