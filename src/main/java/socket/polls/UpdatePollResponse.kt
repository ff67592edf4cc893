/*
 * Wraps a single optional Poll in a proto3 message. A null poll means the field is absent: it adds
 * no bytes, encode and toString skip it, and decode returns null when tag 1 never appears. When
 * present, the Poll is handed to Poll.ADAPTER and written as one length-delimited record under tag
 * 1.
 */
package socket.polls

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

public class UpdatePollResponse(
  @field:WireField(
    tag = 1,
    adapter = "socket.polls.Poll#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val poll: Poll? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdatePollResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatePollResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (poll != other.poll) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null poll contributes 0 to the hash.
      result = result * 37 + (poll?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (poll != null) result += """poll=$poll"""
    return result.joinToString(prefix = "UpdatePollResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(poll: Poll? = this.poll, unknownFields: ByteString = this.unknownFields): UpdatePollResponse = UpdatePollResponse(poll, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UpdatePollResponse> =
        object : ProtoAdapter<UpdatePollResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdatePollResponse::class, 
      "type.googleapis.com/socket.polls.UpdatePollResponse", 
      PROTO_3, 
      null, 
      "socket/polls.proto"
    ) {
      override fun encodedSize(`value`: UpdatePollResponse): Int {
        var size = value.unknownFields.size
        if (value.poll != null) {
          // Costs one tag byte, a length varint and the Poll's own size. A 20-byte Poll gives 22
          // bytes, and a 200-byte Poll gives 203.
          size += Poll.ADAPTER.encodedSizeWithTag(1, value.poll)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: UpdatePollResponse) {
        if (value.poll != null) {
          Poll.ADAPTER.encodeWithTag(writer, 1, value.poll)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: UpdatePollResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.poll != null) {
          Poll.ADAPTER.encodeWithTag(writer, 1, value.poll)
        }
      }

      override fun decode(reader: ProtoReader): UpdatePollResponse {
        var poll: Poll? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag 1 record replaces any Poll decoded earlier, so only the last one in the
            // input is kept.
            1 -> poll = Poll.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdatePollResponse(
          poll = poll,
          unknownFields = unknownFields
        )
      }

      // Redacts the nested Poll through Poll.ADAPTER when it is present, and clears this message's
      // unknownFields. A null poll stays null.
      override fun redact(`value`: UpdatePollResponse): UpdatePollResponse = value.copy(
        poll = value.poll?.let(Poll.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
