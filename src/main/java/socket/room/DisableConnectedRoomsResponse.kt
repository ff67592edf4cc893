/*
 * Holds a list of DisableRoomPayload entries as a proto3 message and converts it to and from
 * protobuf bytes through the companion ADAPTER. Decoding collects each tag-1 record into payloads
 * in wire order. Any other tag is kept as raw unknownFields, which encoding writes back after the
 * known field, so those bytes survive a decode and re-encode. equals, hashCode and copy all
 * include unknownFields, so two responses with the same payloads but different unknown bytes are
 * not equal.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

public class DisableConnectedRoomsResponse(
  payloads: List<DisableRoomPayload> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<DisableConnectedRoomsResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.room.DisableRoomPayload#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * The public field holds what immutableCopyOf returns, not the constructor argument itself, so
   * the message exposes a read-only list.
   */
  public val payloads: List<DisableRoomPayload> = immutableCopyOf("payloads", payloads)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws and is hidden from Kotlin callers; use copy to derive a changed message.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisableConnectedRoomsResponse) return false
    // unknownFields is checked before the list, so messages that differ only in unparsed bytes
    // compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (payloads != other.payloads) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, and 0 means not computed yet, so a message whose hash
    // works out to exactly 0 is recomputed on every call.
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
    // An empty list is left out, so an empty response prints as DisableConnectedRoomsResponse{}.
    if (payloads.isNotEmpty()) result += """payloads=$payloads"""
    return result.joinToString(prefix = "DisableConnectedRoomsResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Builds a new message through the primary constructor; any argument left out keeps this
   * message's value.
   */
  public fun copy(payloads: List<DisableRoomPayload> = this.payloads, unknownFields: ByteString = this.unknownFields): DisableConnectedRoomsResponse = DisableConnectedRoomsResponse(payloads, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DisableConnectedRoomsResponse> =
        object : ProtoAdapter<DisableConnectedRoomsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisableConnectedRoomsResponse::class, 
      "type.googleapis.com/socket.room.DisableConnectedRoomsResponse", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(`value`: DisableConnectedRoomsResponse): Int {
        var size = value.unknownFields.size
        // Each payload counts as its own tag-1 record: one tag byte, a length varint and the
        // payload's encoded bytes. An empty list adds 0.
        size += DisableRoomPayload.ADAPTER.asRepeated().encodedSizeWithTag(1, value.payloads)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: DisableConnectedRoomsResponse) {
        DisableRoomPayload.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.payloads)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills from the end, so the steps run opposite to encode(ProtoWriter)
      // and give the same layout: payloads first, unknown bytes last.
      override fun encode(writer: ReverseProtoWriter, `value`: DisableConnectedRoomsResponse) {
        writer.writeBytes(value.unknownFields)
        DisableRoomPayload.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.payloads)
      }

      override fun decode(reader: ProtoReader): DisableConnectedRoomsResponse {
        val payloads = mutableListOf<DisableRoomPayload>()
        // forEachTag runs the block once per field and returns the bytes kept by readUnknownField.
        // Three tag-1 records yield three list entries in wire order.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> payloads.add(DisableRoomPayload.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return DisableConnectedRoomsResponse(
          payloads = payloads,
          unknownFields = unknownFields
        )
      }

      // Each payload is redacted by DisableRoomPayload.ADAPTER, and unknown bytes are dropped.
      override fun redact(`value`: DisableConnectedRoomsResponse): DisableConnectedRoomsResponse = value.copy(
        payloads = value.payloads.redactElements(DisableRoomPayload.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
