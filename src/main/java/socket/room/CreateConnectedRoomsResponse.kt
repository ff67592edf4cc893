/*
 * Mirrors the connected-rooms request for the reply side, holding a list of
 * CreateRoomResponsePayload entries plus any unrecognized field bytes. The ADAPTER in the
 * companion sizes, writes and reads the single repeated field 1, delegating each element to
 * CreateRoomResponsePayload.ADAPTER. Because the object cannot be changed, equality and hashing
 * are fixed once it is built. This lets hashCode keep its result in the Message base class after
 * the first call.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import kotlin.DeprecationLevel
import okio.ByteString

public class CreateConnectedRoomsResponse(
  payloads: List<CreateRoomResponsePayload> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateConnectedRoomsResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.room.CreateRoomResponsePayload#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * Copied into an immutable list, so a response's payloads cannot be altered after construction
   * or through the caller's original list.
   */
  public val payloads: List<CreateRoomResponsePayload> = immutableCopyOf("payloads", payloads)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build;" +
      " see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateConnectedRoomsResponse) return false
    // A response that differs only in unrecognized bytes compares unequal, even when its payloads
    // are identical.
    if (unknownFields != other.unknownFields) return false
    if (payloads != other.payloads) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    // The cached value lives in the base class. A computed result of zero is not distinguishable
    // from "not yet cached", so it is simply recomputed.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + payloads.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // No payloads yields just CreateConnectedRoomsResponse{}. Otherwise the list's own toString
    // supplies the element text.
    if (payloads.isNotEmpty()) result += """payloads=$payloads"""
    return result.joinToString(prefix = "CreateConnectedRoomsResponse{", separator = ", ", postfix =
        "}")
  }

  public fun copy(payloads: List<CreateRoomResponsePayload> = this.payloads,
      unknownFields: ByteString = this.unknownFields): CreateConnectedRoomsResponse =
      CreateConnectedRoomsResponse(payloads, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CreateConnectedRoomsResponse> = object :
        ProtoAdapter<CreateConnectedRoomsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      CreateConnectedRoomsResponse::class, 
      "type.googleapis.com/socket.room.CreateConnectedRoomsResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      public override fun encodedSize(`value`: CreateConnectedRoomsResponse): Int {
        var size = value.unknownFields.size
        // Each payload adds a key byte, a length varint and its encoded body, so two 3-byte
        // payloads give 2 × (1 + 1 + 3) = 10. Unknown bytes are added unchanged.
        size += CreateRoomResponsePayload.ADAPTER.asRepeated().encodedSizeWithTag(1, value.payloads)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: CreateConnectedRoomsResponse):
          Unit {
        CreateRoomResponsePayload.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.payloads)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: CreateConnectedRoomsResponse):
          Unit {
        // Writing unknown bytes before field 1 is deliberate: the reverse writer builds the output
        // back to front, so the field still comes first in the result.
        writer.writeBytes(value.unknownFields)
        CreateRoomResponsePayload.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.payloads)
      }

      public override fun decode(reader: ProtoReader): CreateConnectedRoomsResponse {
        val payloads = mutableListOf<CreateRoomResponsePayload>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Every tag 1 decodes and appends a separate payload. Other tags are collected into
            // the unknown bytes that forEachTag returns.
            1 -> payloads.add(CreateRoomResponsePayload.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return CreateConnectedRoomsResponse(
          payloads = payloads,
          unknownFields = unknownFields
        )
      }

      public override fun redact(`value`: CreateConnectedRoomsResponse):
          CreateConnectedRoomsResponse = value.copy(
        payloads = value.payloads.redactElements(CreateRoomResponsePayload.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
