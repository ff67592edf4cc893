/*
 * Holds a proto3 message with up to three optional nested configuration sections, plus the Wire
 * ProtoAdapter that converts it to and from wire bytes. Encoding sizes and writes each present
 * section under tags 1 to 3 through that section's own ADAPTER, then appends any bytes the decoder
 * did not recognise, so unknown data survives a decode and re-encode. Instances are immutable, and
 * copy builds a changed instance. equals, hashCode and toString all work from the same three
 * sections, and equals and hashCode also include the unknown bytes.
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
import okio.ByteString

/**
 * Each section defaults to null, and a null section writes no bytes at all, so an instance with no
 * sections encodes to nothing but its unknown fields.
 */
public class AIConfigResponse(
  @field:WireField(
    tag = 1,
    adapter = "ai.gateway.AIConfigTranscriptions#ADAPTER",
    schemaIndex = 0,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val transcription: AIConfigTranscriptions? = null,
  @field:WireField(
    tag = 2,
    adapter = "ai.gateway.AIConfigSummarization#ADAPTER",
    schemaIndex = 1,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val summarization: AIConfigSummarization? = null,
  @field:WireField(
    tag = 3,
    adapter = "ai.gateway.AIConfigConversation#ADAPTER",
    schemaIndex = 2,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val conversation: AIConfigConversation? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AIConfigResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Throws on every call, so instances must come from the constructor or copy; the HIDDEN
   * deprecation keeps Kotlin callers from seeing it.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes count toward equality, so two messages with identical sections but different
   * unrecognised data are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AIConfigResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (transcription != other.transcription) return false
    if (summarization != other.summarization) return false
    if (conversation != other.conversation) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the Message base field, and 0 means not yet computed, so a message
    // whose hash really works out to 0 is recomputed on each call. With unknownFields hashing to h
    // and section hashes t, s and c (0 when null), the result is ((h*37+t)*37+s)*37+c.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (transcription?.hashCode() ?: 0)
      result = result * 37 + (summarization?.hashCode() ?: 0)
      result = result * 37 + (conversation?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Null sections are left out, so a message with only summarization set prints as
    // AIConfigResponse{summarization=...}.
    if (transcription != null) result += """transcription=$transcription"""
    if (summarization != null) result += """summarization=$summarization"""
    if (conversation != null) result += """conversation=$conversation"""
    return result.joinToString(prefix = "AIConfigResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(
    transcription: AIConfigTranscriptions? = this.transcription,
    summarization: AIConfigSummarization? = this.summarization,
    conversation: AIConfigConversation? = this.conversation,
    unknownFields: ByteString = this.unknownFields,
  ): AIConfigResponse = AIConfigResponse(transcription, summarization, conversation, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AIConfigResponse> = object : ProtoAdapter<AIConfigResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      AIConfigResponse::class, 
      "type.googleapis.com/ai.gateway.AIConfigResponse", 
      Syntax.PROTO_3, 
      null, 
      "ai/gateway.proto"
    ) {
      // Must agree byte for byte with what encode writes, because the adapter uses this size for
      // the length prefix when this message is nested in another.
      public override fun encodedSize(`value`: AIConfigResponse): Int {
        var size = value.unknownFields.size
        size += AIConfigTranscriptions.ADAPTER.encodedSizeWithTag(1, value.transcription)
        size += AIConfigSummarization.ADAPTER.encodedSizeWithTag(2, value.summarization)
        size += AIConfigConversation.ADAPTER.encodedSizeWithTag(3, value.conversation)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: AIConfigResponse): Unit {
        AIConfigTranscriptions.ADAPTER.encodeWithTag(writer, 1, value.transcription)
        AIConfigSummarization.ADAPTER.encodeWithTag(writer, 2, value.summarization)
        AIConfigConversation.ADAPTER.encodeWithTag(writer, 3, value.conversation)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so the steps run in reverse; the
      // finished bytes match the forward encode: tags 1, 2 and 3, then the unknown fields.
      public override fun encode(writer: ReverseProtoWriter, `value`: AIConfigResponse): Unit {
        writer.writeBytes(value.unknownFields)
        AIConfigConversation.ADAPTER.encodeWithTag(writer, 3, value.conversation)
        AIConfigSummarization.ADAPTER.encodeWithTag(writer, 2, value.summarization)
        AIConfigTranscriptions.ADAPTER.encodeWithTag(writer, 1, value.transcription)
      }

      public override fun decode(reader: ProtoReader): AIConfigResponse {
        var transcription: AIConfigTranscriptions? = null
        var summarization: AIConfigSummarization? = null
        var conversation: AIConfigConversation? = null
        // forEachTag reads to the end of this message and returns the bytes gathered by
        // readUnknownField; if a tag appears twice, the later value replaces the earlier one.
        val unknownFields = reader.forEachTag { tag -> when (tag) {
          1 -> transcription = AIConfigTranscriptions.ADAPTER.decode(reader)
          2 -> summarization = AIConfigSummarization.ADAPTER.decode(reader)
          3 -> conversation = AIConfigConversation.ADAPTER.decode(reader)
          else -> reader.readUnknownField(tag)
        } }
        return AIConfigResponse(
          transcription = transcription,
          summarization = summarization,
          conversation = conversation,
          unknownFields = unknownFields
        )
      }

      // Each present section is redacted by its own adapter, and unknown bytes are dropped so
      // nothing unrecognised passes through.
      public override fun redact(`value`: AIConfigResponse): AIConfigResponse = value.copy(
        transcription = value.transcription?.let(AIConfigTranscriptions.ADAPTER::redact),
        summarization = value.summarization?.let(AIConfigSummarization.ADAPTER::redact),
        conversation = value.conversation?.let(AIConfigConversation.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
