/*
 * Holds a list of Poll messages as a proto3 message and converts it to and from protobuf bytes.
 * The companion ADAPTER does the size, encode, decode and redact steps, and hands each list
 * element to Poll.ADAPTER. Poll in turn calls PollOption.ADAPTER, which calls PollVote.ADAPTER, so
 * one call here walks the whole tree. Tags the decoder does not recognise are kept in
 * unknownFields and written back after the polls, so they survive a decode followed by an encode.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

public class GetPollsResponse(
  polls: List<Poll> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetPollsResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.polls.Poll#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * Repeated field with tag 1. An empty list encodes to zero bytes, so "no polls" and "field
   * absent" look the same on the wire.
   */
  public val polls: List<Poll> = immutableCopyOf("polls", polls)

  /**
   * Every call throws. Kotlin code changes a message through copy, and the HIDDEN level keeps this
   * method out of Kotlin callers' reach.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPollsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (polls != other.polls) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base-class field, where zero means "not computed yet". A message
    // whose hash works out to exactly zero is therefore recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + polls.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (polls.isNotEmpty()) result += """polls=$polls"""
    return result.joinToString(prefix = "GetPollsResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(polls: List<Poll> = this.polls, unknownFields: ByteString = this.unknownFields): GetPollsResponse = GetPollsResponse(polls, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetPollsResponse> = object : ProtoAdapter<GetPollsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetPollsResponse::class, 
      "type.googleapis.com/socket.polls.GetPollsResponse", 
      PROTO_3, 
      null, 
      "socket/polls.proto"
    ) {
      override fun encodedSize(`value`: GetPollsResponse): Int {
        var size = value.unknownFields.size
        // Each poll costs one tag byte, a varint length and its own body. Two polls of 10 and 200
        // bytes give 1+1+10 plus 1+2+200, which is 215 bytes. This must match what encode writes.
        size += Poll.ADAPTER.asRepeated().encodedSizeWithTag(1, value.polls)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetPollsResponse) {
        Poll.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.polls)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: GetPollsResponse) {
        // The reverse writer fills its buffer from the end. Unknown fields are written first here
        // so they land last, which gives the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        Poll.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.polls)
      }

      override fun decode(reader: ProtoReader): GetPollsResponse {
        val polls = mutableListOf<Poll>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag 1 record appends one Poll in input order. A message with no tag 1 decodes
            // to an empty list.
            1 -> polls.add(Poll.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetPollsResponse(
          polls = polls,
          unknownFields = unknownFields
        )
      }

      // Clears unknownFields and redacts each poll through Poll.ADAPTER. The list is the only
      // field, so nothing else changes.
      override fun redact(`value`: GetPollsResponse): GetPollsResponse = value.copy(
        polls = value.polls.redactElements(Poll.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
