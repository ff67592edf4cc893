/*
 * Wraps an optional Room in a proto3 request, and its ADAPTER serialises it, handing the nested
 * value entirely to Room.ADAPTER. A null room means the field is absent: it is skipped when sizing
 * and encoding, stays null on decode if tag 1 never appears, and is left out of toString. redact
 * passes the room to Room.ADAPTER.redact and strips the unknown bytes.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import kotlin.DeprecationLevel
import okio.ByteString

class UpdateRoomInfoRequest(
  @field:WireField(
    tag = 1,
    adapter = "socket.room.Room#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val room: Room? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateRoomInfoRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateRoomInfoRequest) return false
    if (unknownFields != other.unknownFields) return false
    // Room equality is delegated to Room.equals, so nested unknown bytes also matter.
    if (room != other.room) return false
    return true
  }

  override fun hashCode(): Int {
    // A cached value of 0 is read as "not computed", so the hash is rebuilt and stored on the
    // first call that finds 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null room contributes 0 to the hash.
      result = result * 37 + room.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (room != null) result += """room=$room"""
    return result.joinToString(prefix = "UpdateRoomInfoRequest{", separator = ", ", postfix = "}")
  }

  fun copy(room: Room? = this.room, unknownFields: ByteString = this.unknownFields):
      UpdateRoomInfoRequest = UpdateRoomInfoRequest(room, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateRoomInfoRequest> = object :
        ProtoAdapter<UpdateRoomInfoRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateRoomInfoRequest::class, 
      "type.googleapis.com/socket.room.UpdateRoomInfoRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: UpdateRoomInfoRequest): Int {
        var size = value.unknownFields.size
        // A present room costs its encoded size plus framing; e.g. a room that encodes to 5 bytes
        // adds 1 key + 1 length + 5 = 7.
        if (value.room != null) size += Room.ADAPTER.encodedSizeWithTag(1, value.room)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UpdateRoomInfoRequest) {
        if (value.room != null) Room.ADAPTER.encodeWithTag(writer, 1, value.room)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: UpdateRoomInfoRequest) {
        writer.writeBytes(value.unknownFields)
        // Unknown bytes are written first because the reverse writer puts them after tag 1 in the
        // final output.
        if (value.room != null) Room.ADAPTER.encodeWithTag(writer, 1, value.room)
      }

      override fun decode(reader: ProtoReader): UpdateRoomInfoRequest {
        var room: Room? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 record decodes a fresh Room that replaces any earlier one, so repeated
            // records are not merged.
            1 -> room = Room.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdateRoomInfoRequest(
          room = room,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: UpdateRoomInfoRequest): UpdateRoomInfoRequest = value.copy(
        room = value.room?.let(Room.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
