/*
 * Holds the summarization settings (two optional strings and an optional 32-bit integer) as an
 * immutable proto3 message, together with the Wire ProtoAdapter that sizes, writes and reads it. A
 * null field was never set and is not written, while an empty string or 0 is still written and
 * read back as set. Unrecognised tags are kept as raw bytes on decode and appended on encode.
 * redact discards only those bytes.
 */
package ai.gateway

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * jsonName supplies the camelCase key used in JSON, while the Kotlin properties keep their
 * snake_case names.
 */
public class AIConfigSummarization(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
    jsonName = "textFormat",
  )
  public val text_format: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
    jsonName = "summaryType",
  )
  public val summary_type: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 2,
    jsonName = "wordLimit",
  )
  public val word_limit: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AIConfigSummarization, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AIConfigSummarization) return false
    if (unknownFields != other.unknownFields) return false
    if (text_format != other.text_format) return false
    if (summary_type != other.summary_type) return false
    if (word_limit != other.word_limit) return false
    return true
  }

  /**
   * Uses the same cache-on-zero scheme as AIConfigResponse. An Int's hash is its own value, so a
   * word_limit of 250 adds 250 in the last step.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (text_format?.hashCode() ?: 0)
      result = result * 37 + (summary_type?.hashCode() ?: 0)
      result = result * 37 + (word_limit?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Strings pass through Wire's sanitize before printing, and word_limit prints as is;
    // word_limit 250 with both strings null gives AIConfigSummarization{word_limit=250}.
    if (text_format != null) result += """text_format=${sanitize(text_format)}"""
    if (summary_type != null) result += """summary_type=${sanitize(summary_type)}"""
    if (word_limit != null) result += """word_limit=$word_limit"""
    return result.joinToString(prefix = "AIConfigSummarization{", separator = ", ", postfix = "}")
  }

  public fun copy(
    text_format: String? = this.text_format,
    summary_type: String? = this.summary_type,
    word_limit: Int? = this.word_limit,
    unknownFields: ByteString = this.unknownFields,
  ): AIConfigSummarization = AIConfigSummarization(text_format, summary_type, word_limit,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AIConfigSummarization> = object :
        ProtoAdapter<AIConfigSummarization>(
      FieldEncoding.LENGTH_DELIMITED, 
      AIConfigSummarization::class, 
      "type.googleapis.com/ai.gateway.AIConfigSummarization", 
      Syntax.PROTO_3, 
      null, 
      "ai/gateway.proto"
    ) {
      // A null field adds nothing, and a set field adds its tag plus its value. For example,
      // word_limit 250 costs 1 tag byte and 2 varint bytes (250 exceeds 127), so 3 in total.
      public override fun encodedSize(`value`: AIConfigSummarization): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.text_format)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.summary_type)
        size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.word_limit)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: AIConfigSummarization): Unit {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text_format)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.summary_type)
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.word_limit)
        writer.writeBytes(value.unknownFields)
      }

      // Written back to front to suit ReverseProtoWriter, so the output still reads tags 1, 2 and
      // 3 and then the unknown bytes.
      public override fun encode(writer: ReverseProtoWriter, `value`: AIConfigSummarization): Unit {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.word_limit)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.summary_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.text_format)
      }

      // Fields absent on the wire stay null rather than becoming an empty string or 0, which keeps
      // unset apart from zero. A repeated tag keeps the last value read.
      public override fun decode(reader: ProtoReader): AIConfigSummarization {
        var text_format: String? = null
        var summary_type: String? = null
        var word_limit: Int? = null
       val unknownFields = reader.forEachTag { tag ->
         when (tag) {
            1 -> text_format = ProtoAdapter.STRING.decode(reader)
            2 -> summary_type = ProtoAdapter.STRING.decode(reader)
            3 -> word_limit = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)

         }
        }
        return AIConfigSummarization(
          text_format = text_format,
          summary_type = summary_type,
          word_limit = word_limit,
         unknownFields = unknownFields,
        )
      }

      // No field here is marked for redaction, so text_format, summary_type and word_limit are
      // kept unchanged and only the unknown bytes are cleared.
      public override fun redact(`value`: AIConfigSummarization): AIConfigSummarization =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
