/*
 * Defines a protobuf response that carries an optional ChatMessage at tag 1, along with its
 * ProtoAdapter. Sizing, writing, reading and redacting of the nested message are all handed to
 * ChatMessage.ADAPTER, and a null message is simply not written. Unrecognised tags are kept in
 * unknownFields and written back out.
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
import okio.ByteString

public class SendChatMessageToChannelResponse(
  @WireField(
    tag = 1,
    adapter = "socket.chat.ChatMessage#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val message: ChatMessage? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendChatMessageToChannelResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so use copy to build a changed instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToChannelResponse) return false
    // Retained unknown bytes take part in equality alongside the message.
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in super.hashCode, where 0 means uncomputed. A null message contributes 0
    // before being folded in with the multiplier 37.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (message?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null message is left out entirely, which gives "SendChatMessageToChannelResponse{}".
    if (message != null) result += """message=$message"""
    return result.joinToString(separator = ", ", prefix = "SendChatMessageToChannelResponse{",
        postfix = "}")
  }

  /**
   * Omitted arguments keep the current message and unknown bytes. The nested ChatMessage is passed
   * by reference, not rebuilt.
   */
  public fun copy(message: ChatMessage? = this.message, unknownFields: ByteString =
      this.unknownFields): SendChatMessageToChannelResponse =
      SendChatMessageToChannelResponse(message, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SendChatMessageToChannelResponse> = object :
        ProtoAdapter<SendChatMessageToChannelResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      SendChatMessageToChannelResponse::class, 
      "type.googleapis.com/socket.chat.SendChatMessageToChannelResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      override fun encodedSize(`value`: SendChatMessageToChannelResponse): Int {
        var size = value.unknownFields.size
        // The key for tag 1 plus the nested message's length-prefixed size comes from
        // ChatMessage.ADAPTER. Nothing is added when the message is null.
        if (value.message != null) size += ChatMessage.ADAPTER.encodedSizeWithTag(1, value.message)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: SendChatMessageToChannelResponse) {
        if (value.message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: SendChatMessageToChannelResponse) {
        // Unknown bytes are written first because the reverse writer fills its output from the
        // end, so they end up after tag 1, as in the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
      }

      override fun decode(reader: ProtoReader): SendChatMessageToChannelResponse {
        // The message stays null unless tag 1 is present. A repeated tag 1 replaces the earlier
        // value rather than merging with it.
        var message: ChatMessage? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> message = ChatMessage.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SendChatMessageToChannelResponse(
          message = message,
          unknownFields = unknownFields
        )
      }

      // The nested message is redacted through ChatMessage.ADAPTER, a null message stays null, and
      // the unknown bytes are dropped.
      override fun redact(`value`: SendChatMessageToChannelResponse): SendChatMessageToChannelResponse = value.copy(
        message = value.message?.let(ChatMessage.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
