/*
 * Holds a proto3 message with an optional language, a repeated list of keyword strings and an
 * optional profanity filter flag, together with the Wire adapter that turns it into bytes and
 * back. ADAPTER.decode gathers the fields by tag into locals and then builds the message through
 * the constructor, which copies keywords into an immutable list. Tags not declared here are kept
 * in unknownFields. They survive a decode and encode round trip, and they count in equals and
 * hashCode. redact drops them. Both encoders give the same bytes: one writes forward and the other
 * writes in reverse order.
 */
package ai.gateway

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

public class AIConfigTranscriptions(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val language: String? = null,
  keywords: List<String> = emptyList(),
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "profanityFilter",
    schemaIndex = 2,
  )
  public val profanity_filter: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AIConfigTranscriptions, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  /**
   * The caller's list is copied into an immutable list named after the field, so later changes to
   * the caller's list never reach the message.
   */
  public val keywords: List<String> = immutableCopyOf("keywords", keywords)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AIConfigTranscriptions) return false
    if (unknownFields != other.unknownFields) return false
    if (language != other.language) return false
    if (keywords != other.keywords) return false
    if (profanity_filter != other.profanity_filter) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class field, and zero means not yet computed. As a worked
    // case, with unknownFields hash h, no language, no keywords (an empty list hashes to 1) and no
    // flag, the result is ((h*37)*37+1)*37.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (language?.hashCode() ?: 0)
      result = result * 37 + keywords.hashCode()
      result = result * 37 + (profanity_filter?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only fields that are set are printed, so a message with just language "en" prints as
    // AIConfigTranscriptions{language=en}.
    if (language != null) result += """language=${sanitize(language)}"""
    if (keywords.isNotEmpty()) result += """keywords=${sanitize(keywords)}"""
    if (profanity_filter != null) result += """profanity_filter=$profanity_filter"""
    return result.joinToString(prefix = "AIConfigTranscriptions{", separator = ", ", postfix = "}")
  }

  /**
   * The result goes through the constructor again, so a keywords list passed in here is copied as
   * well; unknownFields carry over unless they are replaced.
   */
  public fun copy(
    language: String? = this.language,
    keywords: List<String> = this.keywords,
    profanity_filter: Boolean? = this.profanity_filter,
    unknownFields: ByteString = this.unknownFields,
  ): AIConfigTranscriptions = AIConfigTranscriptions(language, keywords, profanity_filter, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AIConfigTranscriptions> =
        object : ProtoAdapter<AIConfigTranscriptions>(
      FieldEncoding.LENGTH_DELIMITED, 
      AIConfigTranscriptions::class, 
      "type.googleapis.com/ai.gateway.AIConfigTranscriptions", 
      PROTO_3, 
      null, 
      "ai/gateway/config.proto"
    ) {
      // The size must match both encoders byte for byte. A null language or flag adds nothing.
      // Each keyword adds its own tag and length prefix, because repeated strings are never
      // packed.
      override fun encodedSize(`value`: AIConfigTranscriptions): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.language)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.keywords)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.profanity_filter)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: AIConfigTranscriptions) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.language)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.keywords)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.profanity_filter)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds its output from the end, so fields go in here from last to
      // first. The bytes then read tag 1, tag 2, tag 3 and then the unknown fields, the same as
      // the forward encoder.
      override fun encode(writer: ReverseProtoWriter, `value`: AIConfigTranscriptions) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.profanity_filter)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.keywords)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.language)
      }

      // If tag 1 or tag 3 appears twice, the later value wins, while each tag 2 appends one
      // keyword. Any other tag is read into the bytes that forEachTag returns as unknownFields.
      override fun decode(reader: ProtoReader): AIConfigTranscriptions {
        var language: String? = null
        val keywords = mutableListOf<String>()
        var profanity_filter: Boolean? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> language = ProtoAdapter.STRING.decode(reader)
            2 -> keywords.add(ProtoAdapter.STRING.decode(reader))
            3 -> profanity_filter = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AIConfigTranscriptions(
          language = language,
          keywords = keywords,
          profanity_filter = profanity_filter,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are cleared, because none of the three declared fields is marked as
      // redacted.
      override fun redact(`value`: AIConfigTranscriptions): AIConfigTranscriptions = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
