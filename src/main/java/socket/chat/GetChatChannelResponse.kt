/*
 * Wraps the list of ChatChannel records in a channel lookup reply and serialises it as proto3
 * through the companion ADAPTER. Each list element is sized, written, read and redacted by
 * ChatChannel.ADAPTER under tag 1. The decoder saves unrecognised fields in unknownFields. Those
 * fields take part in equality and hashing, and they follow the channels when encoded, so a
 * relayed reply keeps them.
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
import kotlin.DeprecationLevel
import kotlin.collections.emptyList
import okio.ByteString

class GetChatChannelResponse(
  chat_channels: List<ChatChannel> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetChatChannelResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.chat.ChatChannel#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
    jsonName = "chatChannels",
  )
  /**
   * immutableCopyOf gives the message its own read-only list. With no channels the list is empty,
   * nothing is written for tag 1, and decode restores an empty list.
   */
  public val chat_channels: List<ChatChannel> = immutableCopyOf("chat_channels", chat_channels)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetChatChannelResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (chat_channels != other.chat_channels) return false
    return true
  }

  override fun hashCode(): Int {
    // The result is cached after the first call, and 0 means it has not been set. For example, an
    // unknown-bytes hash of 3 and a list hash of 4 give 3*37+4 = 115.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + chat_channels.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The field appears only when at least one channel is present. Otherwise the output is just
    // GetChatChannelResponse{}.
    if (chat_channels.isNotEmpty()) result += """chat_channels=$chat_channels"""
    return result.joinToString(prefix = "GetChatChannelResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(chat_channels: List<ChatChannel> = this.chat_channels, unknownFields: ByteString =
      this.unknownFields): GetChatChannelResponse = GetChatChannelResponse(chat_channels, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetChatChannelResponse> = object :
        ProtoAdapter<GetChatChannelResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetChatChannelResponse::class, 
      "type.googleapis.com/socket.chat.GetChatChannelResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat_channel.proto"
    ) {
      override fun encodedSize(value: GetChatChannelResponse): Int {
        var size = value.unknownFields.size
        // Each channel costs one tag byte plus its own length prefix and encoded body. The unknown
        // bytes are added as they are.
        size += ChatChannel.ADAPTER.asRepeated().encodedSizeWithTag(1, value.chat_channels)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetChatChannelResponse) {
        ChatChannel.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.chat_channels)
        writer.writeBytes(value.unknownFields)
      }

      // Writing back to front means the unknown bytes are emitted first so that they end up after
      // the channels. This matches the byte order of the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: GetChatChannelResponse) {
        writer.writeBytes(value.unknownFields)
        ChatChannel.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.chat_channels)
      }

      override fun decode(reader: ProtoReader): GetChatChannelResponse {
        val chat_channels = mutableListOf<ChatChannel>()
        // Every tag-1 record appends one channel, so repeated records build the list in the order
        // they are read. All other tags go to readUnknownField, and forEachTag returns them as
        // unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> chat_channels.add(ChatChannel.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetChatChannelResponse(
          chat_channels = chat_channels,
          unknownFields = unknownFields
        )
      }

      // Each channel passes through ChatChannel.ADAPTER's redaction, and the unknown bytes are
      // replaced with an empty ByteString.
      override fun redact(value: GetChatChannelResponse): GetChatChannelResponse = value.copy(
        chat_channels = value.chat_channels.redactElements(ChatChannel.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
