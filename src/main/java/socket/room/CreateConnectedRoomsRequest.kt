/*
 * Models a message that carries a list of CreateRoomRequestPayload entries. Bytes of any field the
 * class does not recognize are kept in unknownFields, so they survive a decode and re-encode. The
 * companion ADAPTER does all the wire work: decode reads the tags into a new list, and encodedSize
 * and both encode methods emit field 1 ahead of the unknown bytes. Instances cannot be changed, so
 * callers build altered ones through copy.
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

public class CreateConnectedRoomsRequest(
  payloads: List<CreateRoomRequestPayload> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateConnectedRoomsRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.room.CreateRoomRequestPayload#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * Holds an immutable copy of the constructor argument, so later edits to the caller's list do
   * not show through.
   */
  public val payloads: List<CreateRoomRequestPayload> = immutableCopyOf("payloads", payloads)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build;" +
      " see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateConnectedRoomsRequest) return false
    // Unknown bytes count toward equality, so two requests with equal payloads but different
    // unrecognized fields are unequal.
    if (unknownFields != other.unknownFields) return false
    if (payloads != other.payloads) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    // Zero means the hash is not yet computed. A hash that really is zero is recomputed on every
    // call but is still correct.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + payloads.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out entirely, so a request with no payloads prints as
    // CreateConnectedRoomsRequest{}.
    if (payloads.isNotEmpty()) result += """payloads=$payloads"""
    return result.joinToString(prefix = "CreateConnectedRoomsRequest{", separator = ", ", postfix =
        "}")
  }

  public fun copy(payloads: List<CreateRoomRequestPayload> = this.payloads,
      unknownFields: ByteString = this.unknownFields): CreateConnectedRoomsRequest =
      CreateConnectedRoomsRequest(payloads, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CreateConnectedRoomsRequest> = object :
        ProtoAdapter<CreateConnectedRoomsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      CreateConnectedRoomsRequest::class, 
      "type.googleapis.com/socket.room.CreateConnectedRoomsRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      public override fun encodedSize(`value`: CreateConnectedRoomsRequest): Int {
        var size = value.unknownFields.size
        // An empty list adds nothing. Each element costs one key byte, its length varint and its
        // body, so a 5-byte payload adds 1 + 1 + 5 = 7.
        size += CreateRoomRequestPayload.ADAPTER.asRepeated().encodedSizeWithTag(1, value.payloads)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: CreateConnectedRoomsRequest):
          Unit {
        CreateRoomRequestPayload.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.payloads)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: CreateConnectedRoomsRequest):
          Unit {
        // The reverse writer fills from the end, so the unknown bytes are written first in order
        // to land after field 1, giving the same bytes as the forward encode.
        writer.writeBytes(value.unknownFields)
        CreateRoomRequestPayload.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.payloads)
      }

      public override fun decode(reader: ProtoReader): CreateConnectedRoomsRequest {
        val payloads = mutableListOf<CreateRoomRequestPayload>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each occurrence of tag 1 appends one element, so entries keep their wire order. If
            // the tag is absent, the result is an empty list.
            1 -> payloads.add(CreateRoomRequestPayload.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return CreateConnectedRoomsRequest(
          payloads = payloads,
          unknownFields = unknownFields
        )
      }

      public override fun redact(`value`: CreateConnectedRoomsRequest):
          CreateConnectedRoomsRequest = value.copy(
        payloads = value.payloads.redactElements(CreateRoomRequestPayload.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
