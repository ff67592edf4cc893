/*
 * Represents a proto3 request with three fields: chat_id (tag 1), pinned (tag 2) and an optional
 * channel_id (tag 3), plus unrecognised fields. chat_id and pinned are left out of the encoding
 * when they hold "" or false. channel_id is nullable and has no identity label, so null means
 * absent while an empty string is still written. ADAPTER computes sizes, encodes in forward or
 * reverse order, decodes field by field, and redacts by dropping unknown fields. Instances are
 * immutable; copy derives new ones.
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
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class PinChatMessageRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "chatId",
    schemaIndex = 0,
  )
  val chat_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val pinned: Boolean = false,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "channelId",
    schemaIndex = 2,
  )
  val channel_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PinChatMessageRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; copy is the way to build modified instances.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PinChatMessageRequest) return false
    // Unknown fields count toward equality along with all three declared fields.
    if (unknownFields != other.unknownFields) return false
    if (chat_id != other.chat_id) return false
    if (pinned != other.pinned) return false
    if (channel_id != other.channel_id) return false
    return true
  }

  /**
   * The hash is cached in the base class, and a value of 0 counts as "not computed". The fields
   * are combined in declaration order as result*37 + next, with a null channel_id adding 0.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + chat_id.hashCode()
      result = result * 37 + pinned.hashCode()
      result = result * 37 + (channel_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """chat_id=${sanitize(chat_id)}"""
    result += """pinned=$pinned"""
    // chat_id and pinned are always shown; channel_id appears only when it is non-null, and both
    // strings go through sanitize.
    if (channel_id != null) result += """channel_id=${sanitize(channel_id)}"""
    return result.joinToString(prefix = "PinChatMessageRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    chat_id: String = this.chat_id,
    pinned: Boolean = this.pinned,
    channel_id: String? = this.channel_id,
    unknownFields: ByteString = this.unknownFields,
  ): PinChatMessageRequest = PinChatMessageRequest(chat_id, pinned, channel_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PinChatMessageRequest> = object :
        ProtoAdapter<PinChatMessageRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PinChatMessageRequest::class, 
      "type.googleapis.com/socket.chat.PinChatMessageRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      override fun encodedSize(value: PinChatMessageRequest): Int {
        var size = value.unknownFields.size
        if (value.chat_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chat_id)
        if (value.pinned != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.pinned)
        // No emptiness check is needed here: Wire's size and encode calls return 0 or write
        // nothing for a null value, while "" is still counted and written.
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.channel_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PinChatMessageRequest) {
        if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
        if (value.pinned != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pinned)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.channel_id)
        // Unknown fields follow the declared fields so they are kept in the output on re-encode.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PinChatMessageRequest) {
        // The reverse writer prepends, so fields are written from tag 3 down to tag 1 with unknown
        // fields first; the final byte order matches the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.channel_id)
        if (value.pinned != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pinned)
        if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
      }

      override fun decode(reader: ProtoReader): PinChatMessageRequest {
        var chat_id: String = ""
        var pinned: Boolean = false
        // A missing tag 3 leaves this null, while a present but empty string decodes to "". With
        // no null check, the two cases stay distinct through a decode and re-encode.
        var channel_id: String? = null
        // Unrecognised tags are collected into unknownFields; a repeated known tag keeps its last
        // value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> chat_id = ProtoAdapter.STRING.decode(reader)
            2 -> pinned = ProtoAdapter.BOOL.decode(reader)
            3 -> channel_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PinChatMessageRequest(
          chat_id = chat_id,
          pinned = pinned,
          channel_id = channel_id,
          unknownFields = unknownFields
        )
      }

      // Keeps chat_id, pinned and channel_id unchanged and clears only the unknown fields.
      override fun redact(value: PinChatMessageRequest): PinChatMessageRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
