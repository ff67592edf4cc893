/*
 * Represents one poll as a proto3 message: an identifier, a question, a list of PollOption
 * entries, two boolean flags and a creator string. GetPollsResponse and UpdatePollResponse embed
 * it. It calls PollOption.ADAPTER for every option in size, encode, decode and redact. encodedSize
 * and both encode methods walk the same six fields with the same skip rules, so they must change
 * together. Empty strings and false are left off the wire and come back as defaults on decode.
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

public class Poll(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "pollId",
    schemaIndex = 0,
  )
  public val poll_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val question: String = "",
  options: List<PollOption> = emptyList(),
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val anonymous: Boolean = false,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "hideVotes",
    schemaIndex = 4,
  )
  public val hide_votes: Boolean = false,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "createdBy",
    schemaIndex = 5,
  )
  public val created_by: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Poll, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 3,
    adapter = "socket.polls.PollOption#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 2,
  )
  /**
   * Tag 3, repeated messages. Each PollOption is written as its own length-delimited record, so an
   * empty list adds no bytes.
   */
  public val options: List<PollOption> = immutableCopyOf("options", options)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Checks unknownFields first, then the fields in declaration order, and returns false at the
   * first difference. options are compared element by element through PollOption.equals.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Poll) return false
    if (unknownFields != other.unknownFields) return false
    if (poll_id != other.poll_id) return false
    if (question != other.question) return false
    if (options != other.options) return false
    if (anonymous != other.anonymous) return false
    if (hide_votes != other.hide_votes) return false
    if (created_by != other.created_by) return false
    return true
  }

  override fun hashCode(): Int {
    // Each field is folded in with multiplier 37 in Int arithmetic, and overflow wraps silently.
    // For example, from an unknownFields hash h, a poll_id of "a" (String hash 97) gives h*37+97
    // before question is folded in.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + poll_id.hashCode()
      result = result * 37 + question.hashCode()
      result = result * 37 + options.hashCode()
      result = result * 37 + anonymous.hashCode()
      result = result * 37 + hide_votes.hashCode()
      result = result * 37 + created_by.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """poll_id=${sanitize(poll_id)}"""
    result += """question=${sanitize(question)}"""
    // options is printed through each PollOption's own toString rather than sanitize, and only
    // when non-empty. The three strings and two flags always appear.
    if (options.isNotEmpty()) result += """options=$options"""
    result += """anonymous=$anonymous"""
    result += """hide_votes=$hide_votes"""
    result += """created_by=${sanitize(created_by)}"""
    return result.joinToString(prefix = "Poll{", separator = ", ", postfix = "}")
  }

  public fun copy(
    poll_id: String = this.poll_id,
    question: String = this.question,
    options: List<PollOption> = this.options,
    anonymous: Boolean = this.anonymous,
    hide_votes: Boolean = this.hide_votes,
    created_by: String = this.created_by,
    unknownFields: ByteString = this.unknownFields,
  ): Poll = Poll(poll_id, question, options, anonymous, hide_votes, created_by, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Poll> = object : ProtoAdapter<Poll>(
      FieldEncoding.LENGTH_DELIMITED, 
      Poll::class, 
      "type.googleapis.com/socket.polls.Poll", 
      PROTO_3, 
      null, 
      "socket/polls.proto"
    ) {
      override fun encodedSize(`value`: Poll): Int {
        // Example: poll_id "p1" costs 1+1+2 = 4 and question "Q?" costs 4. One option with a
        // 5-byte body costs 1+1+5 = 7, and created_by "u" costs 3. With both flags false, the
        // total is 18 bytes and no unknown fields.
        var size = value.unknownFields.size
        if (value.poll_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.poll_id)
        }
        if (value.question != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.question)
        }
        // An option body of 128 bytes or more needs a two-byte length varint, so it costs body+3
        // instead of body+2.
        size += PollOption.ADAPTER.asRepeated().encodedSizeWithTag(3, value.options)
        if (value.anonymous != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.anonymous)
        }
        if (value.hide_votes != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.hide_votes)
        }
        if (value.created_by != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.created_by)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Poll) {
        // Writes tags 1 to 6 in ascending order, then unknown fields last. Each check mirrors
        // encodedSize, because the forward writer relies on that size to prefix this message when
        // it is nested.
        if (value.poll_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.poll_id)
        }
        if (value.question != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.question)
        }
        PollOption.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.options)
        if (value.anonymous != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.anonymous)
        }
        if (value.hide_votes != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.hide_votes)
        }
        if (value.created_by != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 6, value.created_by)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: Poll) {
        // Mirrors the forward encode backwards, from unknown fields down to tag 1, because this
        // writer prepends each record.
        writer.writeBytes(value.unknownFields)
        if (value.created_by != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 6, value.created_by)
        }
        if (value.hide_votes != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.hide_votes)
        }
        if (value.anonymous != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.anonymous)
        }
        PollOption.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.options)
        if (value.question != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.question)
        }
        if (value.poll_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.poll_id)
        }
      }

      override fun decode(reader: ProtoReader): Poll {
        var poll_id: String = ""
        var question: String = ""
        val options = mutableListOf<PollOption>()
        var anonymous: Boolean = false
        var hide_votes: Boolean = false
        var created_by: String = ""
        // Each tag 3 record adds one PollOption, decoded by PollOption.ADAPTER, in input order.
        // Tags 1, 2, 4, 5 and 6 keep only their last occurrence, and every other tag is collected
        // into unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> poll_id = ProtoAdapter.STRING.decode(reader)
            2 -> question = ProtoAdapter.STRING.decode(reader)
            3 -> options.add(PollOption.ADAPTER.decode(reader))
            4 -> anonymous = ProtoAdapter.BOOL.decode(reader)
            5 -> hide_votes = ProtoAdapter.BOOL.decode(reader)
            6 -> created_by = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Poll(
          poll_id = poll_id,
          question = question,
          options = options,
          anonymous = anonymous,
          hide_votes = hide_votes,
          created_by = created_by,
          unknownFields = unknownFields
        )
      }

      // Clears unknownFields here and, through PollOption.ADAPTER, in every option. poll_id,
      // question, created_by and the flags stay as they are, since none is marked for redaction.
      override fun redact(`value`: Poll): Poll = value.copy(
        options = value.options.redactElements(PollOption.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
