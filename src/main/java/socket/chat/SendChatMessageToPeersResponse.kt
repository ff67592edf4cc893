/*
 * Wraps a single optional ChatMessage in a proto3 message whose companion ADAPTER encodes, decodes
 * and redacts it. Sizing, encoding, decoding and redaction of the nested value are all delegated
 * to ChatMessage.ADAPTER; this adapter handles only tag 1, the null check and unknownFields. Null
 * means the field is left out of the bytes, and it decodes back as null.
 */
package socket.chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import okio.ByteString

/**
 * Despite the OMIT_IDENTITY label the field is nullable. Null is the absent state, and any
 * non-null message, even one whose own encoding is empty, is written.
 */
public class SendChatMessageToPeersResponse(
  @field:WireField(
    tag = 1,
    adapter = "socket.chat.ChatMessage#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val message: ChatMessage? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendChatMessageToPeersResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToPeersResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    return true
  }

  /**
   * A null message contributes 0 to the sum, and the result is cached after the first call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (message?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * message is printed with its own toString; a response with no message prints as
   * SendChatMessageToPeersResponse{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (message != null) result += """message=$message"""
    return result.joinToString(prefix = "SendChatMessageToPeersResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(message: ChatMessage? = this.message, unknownFields: ByteString = this.unknownFields): SendChatMessageToPeersResponse = SendChatMessageToPeersResponse(message, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SendChatMessageToPeersResponse> =
        object : ProtoAdapter<SendChatMessageToPeersResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      SendChatMessageToPeersResponse::class, 
      "type.googleapis.com/socket.chat.SendChatMessageToPeersResponse", 
      PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      // A set message costs its key, its length prefix and the size ChatMessage.ADAPTER reports
      // for it. An inner message that encodes to 0 bytes still costs 2 here (key 10 and length 0).
      override fun encodedSize(`value`: SendChatMessageToPeersResponse): Int {
        var size = value.unknownFields.size
        if (value.message != null) {
          size += ChatMessage.ADAPTER.encodedSizeWithTag(1, value.message)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: SendChatMessageToPeersResponse) {
        if (value.message != null) {
          ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: SendChatMessageToPeersResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.message != null) {
          ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
        }
      }

      // If tag 1 appears twice, the later message replaces the earlier one rather than being
      // merged into it.
      override fun decode(reader: ProtoReader): SendChatMessageToPeersResponse {
        var message: ChatMessage? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> message = ChatMessage.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SendChatMessageToPeersResponse(
          message = message,
          unknownFields = unknownFields
        )
      }

      // Redaction recurses into the nested message through ChatMessage.ADAPTER.redact, then clears
      // unknownFields.
      override fun redact(`value`: SendChatMessageToPeersResponse): SendChatMessageToPeersResponse = value.copy(
        message = value.message?.let(ChatMessage.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
