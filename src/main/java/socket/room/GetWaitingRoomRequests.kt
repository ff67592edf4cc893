/*
 * Wraps a list of WaitingRoomRequest messages under tag 1 and converts it to and from protobuf
 * bytes through the companion ADAPTER. That adapter hands each element to
 * WaitingRoomRequest.ADAPTER for size, encoding, decoding and redaction. Decoding appends records
 * in wire order and keeps other tags raw in unknownFields, which are written back after the list.
 * Equality and hashing cover both the list and unknownFields.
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

public class GetWaitingRoomRequests(
  requests: List<WaitingRoomRequest> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.room.WaitingRoomRequest#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * Holds what immutableCopyOf returns rather than the caller's list, so the message exposes it
   * read-only.
   */
  public val requests: List<WaitingRoomRequest> = immutableCopyOf("requests", requests)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws and is hidden from Kotlin callers; use copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetWaitingRoomRequests) return false
    if (unknownFields != other.unknownFields) return false
    // Element-by-element, order-sensitive comparison that relies on WaitingRoomRequest.equals.
    if (requests != other.requests) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + requests.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Elements print through their own toString, and an empty list prints as
    // GetWaitingRoomRequests{}.
    if (requests.isNotEmpty()) result += """requests=$requests"""
    return result.joinToString(prefix = "GetWaitingRoomRequests{", separator = ", ", postfix = "}")
  }

  public fun copy(requests: List<WaitingRoomRequest> = this.requests, unknownFields: ByteString = this.unknownFields): GetWaitingRoomRequests = GetWaitingRoomRequests(requests, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetWaitingRoomRequests> =
        object : ProtoAdapter<GetWaitingRoomRequests>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetWaitingRoomRequests::class, 
      "type.googleapis.com/socket.room.GetWaitingRoomRequests", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(`value`: GetWaitingRoomRequests): Int {
        var size = value.unknownFields.size
        // Each element costs a tag byte, a length varint and its own encoded size. An empty list
        // costs 0.
        size += WaitingRoomRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.requests)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetWaitingRoomRequests) {
        WaitingRoomRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writer, so unknown bytes go in first and end up after the list, matching the
      // forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: GetWaitingRoomRequests) {
        writer.writeBytes(value.unknownFields)
        WaitingRoomRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
      }

      override fun decode(reader: ProtoReader): GetWaitingRoomRequests {
        val requests = mutableListOf<WaitingRoomRequest>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 record adds one element. If there are none, the result has an empty list,
            // the same as the default.
            1 -> requests.add(WaitingRoomRequest.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetWaitingRoomRequests(
          requests = requests,
          unknownFields = unknownFields
        )
      }

      // Every element is redacted by WaitingRoomRequest.ADAPTER, and unknown bytes are dropped.
      override fun redact(`value`: GetWaitingRoomRequests): GetWaitingRoomRequests = value.copy(
        requests = value.requests.redactElements(WaitingRoomRequest.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
