/*
 * Carries the reply to a chat-message edit, holding at most one nested ChatMessage under tag 1,
 * and converts it to and from protobuf bytes through the companion ADAPTER. The adapter hands the
 * nested message to ChatMessage.ADAPTER for size, encoding, decoding and redaction. Any
 * unrecognized tags are kept in unknownFields and written back out after the known field.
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
import kotlin.DeprecationLevel
import okio.ByteString

public class EditChatMessageResponse(
  @field:WireField(
    tag = 1,
    adapter = "socket.chat.ChatMessage#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val message: ChatMessage? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EditChatMessageResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
          "see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EditChatMessageResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in super.hashCode once it is computed; a null message contributes 0 to
    // it.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (message?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // message is printed through its own toString and left out entirely when it is null, so an
    // empty response prints EditChatMessageResponse{}.
    if (message != null) result += """message=$message"""
    return result.joinToString(prefix = "EditChatMessageResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(message: ChatMessage? = this.message, unknownFields: ByteString =
      this.unknownFields): EditChatMessageResponse = EditChatMessageResponse(message, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<EditChatMessageResponse> = object :
        ProtoAdapter<EditChatMessageResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      EditChatMessageResponse::class, 
      "type.googleapis.com/socket.chat.EditChatMessageResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      public override fun encodedSize(value: EditChatMessageResponse): Int {
        var size = value.unknownFields.size
        // A null message contributes nothing. This check must mirror the one in both encode
        // overloads so that the computed size equals the bytes actually written.
        if (value.message != null) size += ChatMessage.ADAPTER.encodedSizeWithTag(1, value.message)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: EditChatMessageResponse) {
        if (value.message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
        writer.writeBytes(value.unknownFields)
      }

      // Unknown bytes are written first because this writer fills from the end, so in the final
      // output they land after tag 1, as they do with the forward encoder.
      public override fun encode(writer: ReverseProtoWriter, value: EditChatMessageResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
      }

      public override fun decode(reader: ProtoReader): EditChatMessageResponse {
        var message: ChatMessage? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the later decoded message replaces the earlier one
            // rather than being merged with it.
            1 -> message = ChatMessage.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EditChatMessageResponse(
          message = message,
          unknownFields = unknownFields
        )
      }

      // Unlike the request's redact, this one recurses into the nested message through
      // ChatMessage.ADAPTER.redact and also drops unknownFields; a null message stays null.
      public override fun redact(value: EditChatMessageResponse): EditChatMessageResponse =
          value.copy(
        message = value.message?.let(ChatMessage.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
