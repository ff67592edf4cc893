/*
 * Defines a proto3 message with no declared fields, so its whole content is the unknownFields
 * bytes gathered while decoding. Its ADAPTER passes those bytes through unchanged in both
 * directions, which keeps whatever the sender included. equals and hashCode depend only on those
 * bytes, and toString shows none of them, so any two instances print alike. redact discards the
 * bytes and yields an empty message.
 */
package ai.gateway

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import kotlin.DeprecationLevel
import okio.ByteString

class AIConfigConversation(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AIConfigConversation, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AIConfigConversation) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Not cached, unlike messages with declared fields; it simply delegates to the ByteString hash.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "AIConfigConversation{}"

  fun copy(unknownFields: ByteString = this.unknownFields): AIConfigConversation =
      AIConfigConversation(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AIConfigConversation> = object : ProtoAdapter<AIConfigConversation>(
      FieldEncoding.LENGTH_DELIMITED, 
      AIConfigConversation::class, 
      "type.googleapis.com/ai.gateway.AIConfigConversation", 
      PROTO_3, 
      null, 
      "ai/gateway.proto"
    ) {
      // An instance holding no unknown bytes encodes to zero bytes.
      override fun encodedSize(`value`: AIConfigConversation): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: AIConfigConversation) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: AIConfigConversation) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): AIConfigConversation {
        // Every tag, whatever its number, is routed to readUnknownField, so all incoming content
        // ends up in unknownFields.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return AIConfigConversation(
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: AIConfigConversation): AIConfigConversation = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
