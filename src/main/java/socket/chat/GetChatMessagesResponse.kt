/*
 * Defines a proto3 response that carries a repeated list of ChatMessage values under field tag 1,
 * together with its Wire ProtoAdapter. Encoding writes each list element with tag 1 and then the
 * unknown fields kept from decoding. Decoding collects every tag-1 entry in wire order and stores
 * all other tags as unknown fields, so they survive a decode and re-encode. Equality and hash
 * cover both the list and the unknown fields.
 */
package socket.chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import okio.ByteString

public class GetChatMessagesResponse(
  messages: List<ChatMessage> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetChatMessagesResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.chat.ChatMessage#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  public val messages: List<ChatMessage> = immutableCopyOf("messages", messages)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so Kotlin callers create instances through the constructor or copy rather than
   * a builder.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetChatMessagesResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (messages != other.messages) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class field, with zero meaning not yet computed, so a message
    // whose hash really is zero is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + messages.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list adds nothing, so an empty response prints as GetChatMessagesResponse{}.
    if (messages.isNotEmpty()) result += """messages=$messages"""
    return result.joinToString(prefix = "GetChatMessagesResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(messages: List<ChatMessage> = this.messages, unknownFields: ByteString =
      this.unknownFields): GetChatMessagesResponse = GetChatMessagesResponse(messages,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetChatMessagesResponse> = object :
        ProtoAdapter<GetChatMessagesResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetChatMessagesResponse::class, 
      "type.googleapis.com/socket.chat.GetChatMessagesResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      // Sums the tagged size of every element and the raw length of the unknown fields, which
      // matches the bytes that encode writes.
      override fun encodedSize(`value`: GetChatMessagesResponse): Int = ChatMessage.ADAPTER.asRepeated().encodedSizeWithTag(1,
          value.messages) + value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: GetChatMessagesResponse) {
        ChatMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: GetChatMessagesResponse) {
        // The reverse writer fills its buffer from the end, so these steps run in the opposite
        // order to the forward encode and give the same byte layout.
        writer.writeBytes(value.unknownFields)
        ChatMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages)
      }

      override fun decode(reader: ProtoReader): GetChatMessagesResponse {
        val messages = mutableListOf<ChatMessage>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 occurrence decodes one ChatMessage and appends it, so repeated entries
            // keep their wire order.
            1 -> messages.add(ChatMessage.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetChatMessagesResponse(
          messages = messages,
          unknownFields = unknownFields
        )
      }

      // Runs each element through ChatMessage's redact and clears the unknown fields.
      override fun redact(`value`: GetChatMessagesResponse): GetChatMessagesResponse = value.copy(
        messages = value.messages.redactElements(ChatMessage.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
