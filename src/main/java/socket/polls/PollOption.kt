/*
 * Models one answer choice of a poll as a proto3 message: its text, the PollVote entries cast for
 * it, and an optional count. Poll.ADAPTER calls this ADAPTER for each option, and this ADAPTER
 * calls PollVote.ADAPTER for each vote. Unlike text, count has explicit presence: null means
 * absent and is not written. Any non-null value, zero included, is encoded and read back.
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class PollOption(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val text: String = "",
  votes: List<PollVote> = emptyList(),
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    schemaIndex = 2,
  )
  public val count: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PollOption, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "socket.polls.PollVote#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  /**
   * Tag 2, repeated. Nothing here derives count from this list or checks the two against each
   * other.
   */
  public val votes: List<PollVote> = immutableCopyOf("votes", votes)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollOption) return false
    if (unknownFields != other.unknownFields) return false
    if (text != other.text) return false
    if (votes != other.votes) return false
    if (count != other.count) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + text.hashCode()
      result = result * 37 + votes.hashCode()
      // A null count contributes 0, the same as a count of 0 (Long hash 0). Null and zero
      // therefore hash alike, while equals still separates them.
      result = result * 37 + (count?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """text=${sanitize(text)}"""
    if (votes.isNotEmpty()) result += """votes=$votes"""
    // count is printed only when non-null. A zero count shows as count=0, and a null count is left
    // out.
    if (count != null) result += """count=$count"""
    return result.joinToString(prefix = "PollOption{", separator = ", ", postfix = "}")
  }

  public fun copy(
    text: String = this.text,
    votes: List<PollVote> = this.votes,
    count: Long? = this.count,
    unknownFields: ByteString = this.unknownFields,
  ): PollOption = PollOption(text, votes, count, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PollOption> = object : ProtoAdapter<PollOption>(
      FieldEncoding.LENGTH_DELIMITED, 
      PollOption::class, 
      "type.googleapis.com/socket.polls.PollOption", 
      PROTO_3, 
      null, 
      "socket/polls.proto"
    ) {
      override fun encodedSize(`value`: PollOption): Int {
        var size = value.unknownFields.size
        if (value.text != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.text)
        }
        size += PollVote.ADAPTER.asRepeated().encodedSizeWithTag(2, value.votes)
        // A null count adds zero bytes, so no presence check is needed. count=0 costs 2 bytes, and
        // count=300 costs 1 tag byte plus a 2-byte varint, which is 3. The uint64 is held in a
        // signed Long, so values above Long.MAX_VALUE appear negative.
        size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.count)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PollOption) {
        if (value.text != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
        }
        PollVote.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.votes)
        // Written whenever count is non-null, even when it is zero. This is how decode tells a
        // present zero from an absent count.
        ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.count)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PollOption) {
        writer.writeBytes(value.unknownFields)
        // Reverse order of the forward encode, since this writer prepends: tag 3, then the votes,
        // then text.
        ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.count)
        PollVote.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.votes)
        if (value.text != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text)
        }
      }

      override fun decode(reader: ProtoReader): PollOption {
        var text: String = ""
        val votes = mutableListOf<PollVote>()
        // count starts as null and becomes non-null only when tag 3 is present. An input without
        // that tag decodes back to null, not 0.
        var count: Long? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> text = ProtoAdapter.STRING.decode(reader)
            2 -> votes.add(PollVote.ADAPTER.decode(reader))
            3 -> count = ProtoAdapter.UINT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PollOption(
          text = text,
          votes = votes,
          count = count,
          unknownFields = unknownFields
        )
      }

      // Removes unknownFields here and, through PollVote.ADAPTER, in each vote. text and count are
      // kept.
      override fun redact(`value`: PollOption): PollOption = value.copy(
        votes = value.votes.redactElements(PollVote.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
