/*
 * Holds the reply to pinning a chat message: a chat id, a pinned flag, an optional channel id and
 * an optional nested ChatMessage, plus any unrecognized wire bytes kept in unknownFields. The
 * companion ADAPTER turns instances into proto3 bytes and back. encodedSize, both encode methods
 * and decode must list the same tags and skip the same defaults, or the computed sizes and round
 * trips will disagree. Instances are immutable, so copy is the way to change a field, and hashCode
 * caches its value in the base class after the first call.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * chat_id and pinned are left off the wire when they hold their defaults, so after a round trip an
 * empty id or an unpinned flag cannot be told apart from an absent one. channel_id and message use
 * null to mean absent.
 */
public class PinChatMessageResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "chatId",
    schemaIndex = 0,
  )
  public val chat_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val pinned: Boolean = false,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "channelId",
    schemaIndex = 2,
  )
  public val channel_id: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "socket.chat.ChatMessage#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  public val message: ChatMessage? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PinChatMessageResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; callers build instances through the constructor or copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PinChatMessageResponse) return false
    // Unknown fields take part in equality, so two messages with the same known fields but
    // different unrecognized bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (chat_id != other.chat_id) return false
    if (pinned != other.pinned) return false
    if (channel_id != other.channel_id) return false
    if (message != other.message) return false
    return true
  }

  public override fun hashCode(): Int {
    // Zero marks a hash not yet computed; if the combined result itself comes out zero, it is
    // recomputed on every call and gives the same answer each time.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + chat_id.hashCode()
      result = result * 37 + pinned.hashCode()
      // A null channel_id or message hashes to zero through Kotlin's nullable hashCode.
      result = result * 37 + channel_id.hashCode()
      result = result * 37 + message.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """chat_id=${sanitize(chat_id)}"""
    result += """pinned=$pinned"""
    // Strings pass through sanitize before printing, and null optional fields are left out rather
    // than shown as null.
    if (channel_id != null) result += """channel_id=${sanitize(channel_id)}"""
    if (message != null) result += """message=$message"""
    return result.joinToString(prefix = "PinChatMessageResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(
    chat_id: String = this.chat_id,
    pinned: Boolean = this.pinned,
    channel_id: String? = this.channel_id,
    message: ChatMessage? = this.message,
    unknownFields: ByteString = this.unknownFields,
  ): PinChatMessageResponse = PinChatMessageResponse(chat_id, pinned, channel_id, message,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PinChatMessageResponse> = object :
        ProtoAdapter<PinChatMessageResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PinChatMessageResponse::class, 
      "type.googleapis.com/socket.chat.PinChatMessageResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      // Must return exactly the byte count that encode writes. Example: an empty chat_id with
      // pinned true and nothing else gives 2 bytes, one tag byte for field 2 and one byte for the
      // boolean.
      public override fun encodedSize(`value`: PinChatMessageResponse): Int {
        var size = value.unknownFields.size
        if (value.chat_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chat_id)
        if (value.pinned != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.pinned)
        // channel_id is passed even when null; the adapter counts and writes nothing for a null
        // value, so no separate check is needed.
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.channel_id)
        if (value.message != null) size += ChatMessage.ADAPTER.encodedSizeWithTag(4, value.message)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: PinChatMessageResponse): Unit {
        if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
        if (value.pinned != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pinned)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.channel_id)
        if (value.message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 4, value.message)
        writer.writeBytes(value.unknownFields)
      }

      // Writes back to front, so fields go in reverse tag order with unknown fields first. The
      // finished bytes then read in the same order as the forward encode: tags 1 to 4, followed by
      // unknown fields.
      public override fun encode(writer: ReverseProtoWriter, `value`: PinChatMessageResponse):
          Unit {
        writer.writeBytes(value.unknownFields)
        if (value.message != null) ChatMessage.ADAPTER.encodeWithTag(writer, 4, value.message)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.channel_id)
        if (value.pinned != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pinned)
        if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
      }

      public override fun decode(reader: ProtoReader): PinChatMessageResponse {
        var chat_id: String = ""
        var pinned: Boolean = false
        var channel_id: String? = null
        var message: ChatMessage? = null
        // forEachTag reads until the message ends and returns the bytes of any tag not handled
        // here. A repeated tag overwrites the earlier value, so the last occurrence wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> chat_id = ProtoAdapter.STRING.decode(reader)
            2 -> pinned = ProtoAdapter.BOOL.decode(reader)
            3 -> channel_id = ProtoAdapter.STRING.decode(reader)
            4 -> message = ChatMessage.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PinChatMessageResponse(
          chat_id = chat_id,
          pinned = pinned,
          channel_id = channel_id,
          message = message,
          unknownFields = unknownFields
        )
      }

      // Drops unknown fields and redacts the nested message through its own adapter; chat_id,
      // pinned and channel_id are kept as they are.
      public override fun redact(`value`: PinChatMessageResponse): PinChatMessageResponse =
          value.copy(
        message = value.message?.let(ChatMessage.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
