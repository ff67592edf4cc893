/*
 * Records one vote as a proto3 message with two strings, user_id and name. It is the innermost
 * message, reached only through PollOption.ADAPTER in this code. An empty string is never written,
 * and an absent field decodes as an empty string. encodedSize and both encode methods test the
 * same emptiness conditions, so the predicted size matches the bytes written.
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class PollVote(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "userId",
    schemaIndex = 0,
  )
  public val user_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val name: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PollVote, Nothing>(ADAPTER, unknownFields) {
  /**
   * Every call throws. Use copy to derive a changed vote.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two votes with the same user_id and name but different unknownFields are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollVote) return false
    if (unknownFields != other.unknownFields) return false
    if (user_id != other.user_id) return false
    if (name != other.name) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // With unknownFields hash h, user_id "a" (hash 97) and an empty name (hash 0), the cached
    // value is (h*37 + 97)*37.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + name.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both strings always appear, even when empty, after passing through sanitize.
    result += """user_id=${sanitize(user_id)}"""
    result += """name=${sanitize(name)}"""
    return result.joinToString(prefix = "PollVote{", separator = ", ", postfix = "}")
  }

  public fun copy(
    user_id: String = this.user_id,
    name: String = this.name,
    unknownFields: ByteString = this.unknownFields,
  ): PollVote = PollVote(user_id, name, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PollVote> = object : ProtoAdapter<PollVote>(
      FieldEncoding.LENGTH_DELIMITED, 
      PollVote::class, 
      "type.googleapis.com/socket.polls.PollVote", 
      PROTO_3, 
      null, 
      "socket/polls.proto"
    ) {
      override fun encodedSize(`value`: PollVote): Int {
        // Example: user_id "u1" costs 1 tag byte + 1 length byte + 2 = 4, and name "Ann" costs
        // 1+1+3 = 5, so 9 bytes with no unknown fields. PollOption then adds 2 more bytes per vote
        // for its own tag and length prefix.
        var size = value.unknownFields.size
        if (value.user_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.user_id)
        }
        if (value.name != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PollVote) {
        if (value.user_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.user_id)
        }
        if (value.name != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PollVote) {
        // Writes name before user_id because this writer prepends. The output still reads tag 1,
        // tag 2, then unknown fields.
        writer.writeBytes(value.unknownFields)
        if (value.name != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        }
        if (value.user_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.user_id)
        }
      }

      override fun decode(reader: ProtoReader): PollVote {
        var user_id: String = ""
        var name: String = ""
        // If tag 1 or 2 repeats, the later value replaces the earlier one. Other tags are kept as
        // unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_id = ProtoAdapter.STRING.decode(reader)
            2 -> name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PollVote(
          user_id = user_id,
          name = name,
          unknownFields = unknownFields
        )
      }

      // Neither field is marked for redaction, so user_id and name pass through and only
      // unknownFields are cleared.
      override fun redact(`value`: PollVote): PollVote = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
