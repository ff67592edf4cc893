/*
 * Carries the input for creating a poll, a question, option texts and two boolean flags, as a
 * proto3 message. The constructor holds the values, and equals and hashCode compare them together
 * with unknownFields. The companion ADAPTER turns the message into bytes and back. The scalar
 * fields use implicit presence: an empty string or false is never written and is restored as the
 * default on decode. Such values therefore cannot be told apart from an absent field.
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class NewPollRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val question: String = "",
  options: List<String> = emptyList(),
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val anonymous: Boolean = false,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "hideVotes",
    schemaIndex = 3,
  )
  public val hide_votes: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<NewPollRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  /**
   * Tag 2, repeated strings, with order kept through encode and decode. Only an empty list is
   * skipped. Each element, including an empty string, is written as its own tagged record.
   */
  public val options: List<String> = immutableCopyOf("options", options)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields are compared first. Two requests with the same question, options and flags but
   * different retained unknown bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is NewPollRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (question != other.question) return false
    if (options != other.options) return false
    if (anonymous != other.anonymous) return false
    if (hide_votes != other.hide_votes) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Fields are folded in declaration order with multiplier 37. Reordering these steps changes
    // every hash value, though equal messages would still hash alike.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + question.hashCode()
      result = result * 37 + options.hashCode()
      result = result * 37 + anonymous.hashCode()
      result = result * 37 + hide_votes.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // question and both flags are always printed, even at their defaults. options appears only
    // when non-empty. Strings pass through sanitize before joining.
    result += """question=${sanitize(question)}"""
    if (options.isNotEmpty()) result += """options=${sanitize(options)}"""
    result += """anonymous=$anonymous"""
    result += """hide_votes=$hide_votes"""
    return result.joinToString(prefix = "NewPollRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    question: String = this.question,
    options: List<String> = this.options,
    anonymous: Boolean = this.anonymous,
    hide_votes: Boolean = this.hide_votes,
    unknownFields: ByteString = this.unknownFields,
  ): NewPollRequest = NewPollRequest(question, options, anonymous, hide_votes, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<NewPollRequest> = object : ProtoAdapter<NewPollRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      NewPollRequest::class, 
      "type.googleapis.com/socket.polls.NewPollRequest", 
      PROTO_3, 
      null, 
      "socket/polls.proto"
    ) {
      override fun encodedSize(`value`: NewPollRequest): Int {
        // Example: question "Lunch?" costs 1 tag byte + 1 length byte + 6 = 8. Options "A" and "B"
        // cost 3 each, and anonymous=true costs 2. With hide_votes false and no unknown fields,
        // the total is 16 bytes.
        var size = value.unknownFields.size
        if (value.question != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.question)
        }
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.options)
        if (value.anonymous != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.anonymous)
        }
        if (value.hide_votes != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.hide_votes)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: NewPollRequest) {
        // Fields go out in ascending tag order, each guarded by the same default check as
        // encodedSize. The two methods must stay in step, because the size becomes the length
        // prefix when this message is embedded as a length-delimited field.
        if (value.question != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.question)
        }
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.options)
        if (value.anonymous != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.anonymous)
        }
        if (value.hide_votes != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.hide_votes)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: NewPollRequest) {
        // The same records in mirror order: unknown fields, then tags 4, 3, 2, 1. Because the
        // writer prepends, the finished bytes read in ascending tag order.
        writer.writeBytes(value.unknownFields)
        if (value.hide_votes != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.hide_votes)
        }
        if (value.anonymous != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.anonymous)
        }
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.options)
        if (value.question != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.question)
        }
      }

      override fun decode(reader: ProtoReader): NewPollRequest {
        var question: String = ""
        val options = mutableListOf<String>()
        var anonymous: Boolean = false
        var hide_votes: Boolean = false
        // The locals start at the proto3 defaults, so a tag missing from the input leaves its
        // default. A repeated tag 1, 3 or 4 overwrites the earlier value, so the last occurrence
        // wins. Each tag 2 appends one more option.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> question = ProtoAdapter.STRING.decode(reader)
            2 -> options.add(ProtoAdapter.STRING.decode(reader))
            3 -> anonymous = ProtoAdapter.BOOL.decode(reader)
            4 -> hide_votes = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return NewPollRequest(
          question = question,
          options = options,
          anonymous = anonymous,
          hide_votes = hide_votes,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so only unknownFields are cleared. The question, options
      // and flags come back unchanged.
      override fun redact(`value`: NewPollRequest): NewPollRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
