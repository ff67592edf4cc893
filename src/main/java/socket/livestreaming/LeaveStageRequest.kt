/*
 * Holds a proto3 message with one repeated string field at tag 1, plus raw bytes for any tags it
 * does not recognize. Instances are immutable and are changed only through copy, while the
 * companion ADAPTER does all byte work. Encoding calls encodedSize and then writes the fields, so
 * both must count the same bytes. Decode keeps unread tags in unknownFields, and a later encode
 * writes them back out.
 */
package socket.livestreaming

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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class LeaveStageRequest(
  peer_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<LeaveStageRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "peerIds",
    schemaIndex = 0,
  )
  /**
   * Declared in the class body rather than the constructor so the argument passes through
   * immutableCopyOf before it is stored; every other member reads this stored list.
   */
  public val peer_ids: List<String> = immutableCopyOf("peer_ids", peer_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and always throws AssertionError; use copy to derive a changed message.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LeaveStageRequest) return false
    // Unread tags count toward equality, so equal peer_ids with different unknownFields still
    // compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (peer_ids != other.peer_ids) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero in the inherited cache means the hash has not been computed yet. A hash that is itself
    // zero is recomputed on each call and gives the same result.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, so a default instance prints as LeaveStageRequest{}.
    if (peer_ids.isNotEmpty()) result += """peer_ids=${sanitize(peer_ids)}"""
    return result.joinToString(prefix = "LeaveStageRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(peer_ids: List<String> = this.peer_ids, unknownFields: ByteString = this.unknownFields): LeaveStageRequest = LeaveStageRequest(peer_ids, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<LeaveStageRequest> = object : ProtoAdapter<LeaveStageRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      LeaveStageRequest::class, 
      "type.googleapis.com/socket.livestreaming.LeaveStageRequest", 
      PROTO_3, 
      null, 
      "socket/livestreaming.proto"
    ) {
      override fun encodedSize(`value`: LeaveStageRequest): Int {
        var size = value.unknownFields.size
        // Strings are never packed, so each element carries its own tag-1 key. For ["ab", "c"]
        // that is 1 key + 1 length + 2 bytes, then 1 + 1 + 1, for 7 in all; an empty list adds 0.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.peer_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: LeaveStageRequest) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.peer_ids)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so unknownFields go in first and the
      // field last, and the finished bytes come out in the same order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: LeaveStageRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.peer_ids)
      }

      override fun decode(reader: ProtoReader): LeaveStageRequest {
        val peer_ids = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 occurrence appends one element, so elements spread across the stream are
            // joined in arrival order.
            1 -> peer_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return LeaveStageRequest(
          peer_ids = peer_ids,
          unknownFields = unknownFields
        )
      }

      // Drops only unknownFields and keeps the peer IDs as they are.
      override fun redact(`value`: LeaveStageRequest): LeaveStageRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
