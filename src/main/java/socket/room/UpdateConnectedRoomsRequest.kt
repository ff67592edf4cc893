/*
 * Models a proto3 request holding a list of UpdateRoomRequestPayload entries plus any unrecognised
 * bytes, and its ADAPTER converts it to and from protobuf wire form. Construction, copy and decode
 * all go through the primary constructor. The adapter hands each list element to
 * UpdateRoomRequestPayload.ADAPTER and only handles the tag-1 framing itself. Equality and the
 * cached hash both cover the payload list and unknownFields, so two messages that differ only in
 * unknown bytes are not equal.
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

/**
 * Both parameters default to empty, so an instance built with no arguments encodes to zero bytes.
 */
class UpdateConnectedRoomsRequest(
  payloads: List<UpdateRoomRequestPayload> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateConnectedRoomsRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.room.UpdateRoomRequestPayload#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * Repeated field under tag 1: element order is kept through encode and decode, and an empty list
   * writes nothing on the wire.
   */
  val payloads: List<UpdateRoomRequestPayload> = immutableCopyOf("payloads", payloads)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so the only way to get a changed instance is copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateConnectedRoomsRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (payloads != other.payloads) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed, so a hash that really is
    // 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + payloads.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, so an empty request prints as UpdateConnectedRoomsRequest{}.
    if (payloads.isNotEmpty()) result += """payloads=$payloads"""
    return result.joinToString(prefix = "UpdateConnectedRoomsRequest{", separator = ", ", postfix =
        "}")
  }

  fun copy(payloads: List<UpdateRoomRequestPayload> = this.payloads, unknownFields: ByteString =
      this.unknownFields): UpdateConnectedRoomsRequest =
      UpdateConnectedRoomsRequest(payloads, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateConnectedRoomsRequest> =
        object : ProtoAdapter<UpdateConnectedRoomsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateConnectedRoomsRequest::class, 
      "type.googleapis.com/socket.room.UpdateConnectedRoomsRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: UpdateConnectedRoomsRequest): Int {
        var size = value.unknownFields.size
        // Each element is sized as its own tag-1 length-delimited record; e.g. two payloads that
        // each encode to 3 bytes add 2 × (1 key + 1 length + 3) = 10 bytes.
        size += UpdateRoomRequestPayload.ADAPTER.asRepeated().encodedSizeWithTag(1, value.payloads)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UpdateConnectedRoomsRequest) {
        UpdateRoomRequestPayload.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.payloads)
        // Unknown bytes go after the known field so they round-trip unchanged.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: UpdateConnectedRoomsRequest) {
        // ReverseProtoWriter builds output back to front, so unknownFields are written first to
        // land last, giving the same byte order as the forward encoder.
        writer.writeBytes(value.unknownFields)
        UpdateRoomRequestPayload.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.payloads)
      }

      override fun decode(reader: ProtoReader): UpdateConnectedRoomsRequest {
        val payloads = mutableListOf<UpdateRoomRequestPayload>()
        // forEachTag returns the bytes that readUnknownField kept for every tag other than 1.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 record appends one element, so entries are collected in arrival order
            // even when other tags sit between them.
            1 -> payloads.add(UpdateRoomRequestPayload.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdateConnectedRoomsRequest(
          payloads = payloads,
          unknownFields = unknownFields
        )
      }

      // Redacts each payload through its own adapter and drops the unknown bytes entirely.
      override fun redact(value: UpdateConnectedRoomsRequest): UpdateConnectedRoomsRequest =
          value.copy(
        payloads = value.payloads.redactElements(UpdateRoomRequestPayload.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
