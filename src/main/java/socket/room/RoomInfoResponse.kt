/*
 * RoomInfoResponse is a message that carries at most one Room at tag 1, along with any
 * unrecognized bytes. Its ADAPTER hands the nested room to Room.ADAPTER for size, encoding,
 * decoding and redaction, so Room's default-skipping and unknown-field rules hold inside it. An
 * absent room is modelled as null and is left off the wire completely.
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

/**
 * When tag 1 is missing from decoded input, room is null here.
 */
public class RoomInfoResponse(
  @field:WireField(
    tag = 1,
    adapter = "socket.room.Room#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val room: Room? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RoomInfoResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(level = DeprecationLevel.HIDDEN, message = "Shouldn't be used in Kotlin")
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two responses are equal only if their unknown bytes match and Room.equals holds for their
   * rooms, or both rooms are null.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomInfoResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (room != other.room) return false
    return true
  }

  /**
   * This uses the same lazy cache as Room.hashCode, where 0 means not yet computed.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (room?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // With no room the list stays empty, so the output is just "RoomInfoResponse{}".
    if (room != null) result += """room=$room"""
    return result.joinToString(prefix = "RoomInfoResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(room: Room? = this.room, unknownFields: ByteString = this.unknownFields):
      RoomInfoResponse = RoomInfoResponse(room, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<RoomInfoResponse> = object :
        ProtoAdapter<RoomInfoResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RoomInfoResponse::class, 
      "type.googleapis.com/socket.room.RoomInfoResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      public override fun encodedSize(`value`: RoomInfoResponse): Int {
        var size = value.unknownFields.size
        // The nested Room costs a key byte, a length varint and its body; for a Room of size 4,
        // that gives 1 + 1 + 4 = 6.
        if (value.room != null) size += Room.ADAPTER.encodedSizeWithTag(1, value.room)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: RoomInfoResponse): Unit {
        if (value.room != null) Room.ADAPTER.encodeWithTag(writer, 1, value.room)
        writer.writeBytes(value.unknownFields)
      }

      // Unknown bytes are written first because the reverse writer puts them after the room in the
      // final output.
      public override fun encode(writer: ReverseProtoWriter, `value`: RoomInfoResponse): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.room != null) Room.ADAPTER.encodeWithTag(writer, 1, value.room)
      }

      public override fun decode(reader: ProtoReader): RoomInfoResponse {
        var room: Room? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, each decode replaces the earlier value, so the last
            // room wins and rooms are not merged.
            1 -> room = Room.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RoomInfoResponse(
          room = room,
          unknownFields = unknownFields
        )
      }

      // The room is redacted through Room.ADAPTER, so its timestamp and recordings are redacted
      // and its own unknown bytes are dropped too.
      public override fun redact(`value`: RoomInfoResponse): RoomInfoResponse = value.copy(
        room = value.room?.let(Room.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
