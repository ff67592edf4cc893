/*
 * Carries a proto3 request to edit a chat message and converts it to and from protobuf wire bytes
 * through the companion ADAPTER. It holds a chat id plus an optional payload type, payload text,
 * pinned flag and channel id. The adapter's decode rebuilds an instance from tags 1 to 5 and keeps
 * any other tags as unknownFields, so they survive re-encoding. chat_id is never null, defaults to
 * an empty string and is left off the wire when empty; the other four fields are nullable and are
 * written only when set.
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

/**
 * The tag numbers in these annotations must match the ones the adapter below reads and writes, or
 * existing bytes will decode into the wrong fields.
 */
public class EditChatMessageRequest(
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
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    jsonName = "payloadType",
    schemaIndex = 1,
  )
  public val payload_type: Int? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  public val payload: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 3,
  )
  public val pinned: Boolean? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "channelId",
    schemaIndex = 4,
  )
  public val channel_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EditChatMessageRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This always throws, so callers change values through copy instead; HIDDEN keeps Kotlin callers
   * from seeing it at all.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
          "see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EditChatMessageRequest) return false
    // unknownFields are part of equality, so two requests with the same known fields but different
    // retained unknown tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (chat_id != other.chat_id) return false
    if (payload_type != other.payload_type) return false
    if (payload != other.payload) return false
    if (pinned != other.pinned) return false
    if (channel_id != other.channel_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // super.hashCode caches the result, and zero means it has not been computed yet. A hash that
    // truly comes out as zero is therefore recomputed on every call. Fields are folded in with
    // multiplier 37, and nulls count as 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + chat_id.hashCode()
      result = result * 37 + (payload_type?.hashCode() ?: 0)
      result = result * 37 + (payload?.hashCode() ?: 0)
      result = result * 37 + (pinned?.hashCode() ?: 0)
      result = result * 37 + (channel_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // chat_id is always listed, even when empty, while a nullable field appears only when it is
    // non-null. For example, setting only chat_id and pinned = true gives two entries joined by ",
    // " inside the braces.
    result += """chat_id=${sanitize(chat_id)}"""
    if (payload_type != null) result += """payload_type=$payload_type"""
    if (payload != null) result += """payload=${sanitize(payload)}"""
    if (pinned != null) result += """pinned=$pinned"""
    if (channel_id != null) result += """channel_id=${sanitize(channel_id)}"""
    return result.joinToString(prefix = "EditChatMessageRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Returns a new instance with any subset of fields replaced; the receiver is left as it was,
   * since every property is a val.
   */
  public fun copy(
    chat_id: String = this.chat_id,
    payload_type: Int? = this.payload_type,
    payload: String? = this.payload,
    pinned: Boolean? = this.pinned,
    channel_id: String? = this.channel_id,
    unknownFields: ByteString = this.unknownFields,
  ): EditChatMessageRequest = EditChatMessageRequest(chat_id, payload_type, payload, pinned,
      channel_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<EditChatMessageRequest> = object :
        ProtoAdapter<EditChatMessageRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      EditChatMessageRequest::class, 
      "type.googleapis.com/socket.chat.EditChatMessageRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      // The result must match the bytes both encode overloads produce. An empty chat_id adds
      // nothing, and the nullable fields rely on encodedSizeWithTag returning 0 for null.
      public override fun encodedSize(value: EditChatMessageRequest): Int {
        var size = value.unknownFields.size
        if (value.chat_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chat_id)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.payload_type)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.payload)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.pinned)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.channel_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: EditChatMessageRequest) {
        if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.payload_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.payload)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.pinned)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.channel_id)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output from the end, so fields go in reverse order, with
      // unknown bytes first and tag 1 last, to give the same byte sequence as the forward encoder.
      public override fun encode(writer: ReverseProtoWriter, value: EditChatMessageRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.channel_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.pinned)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.payload)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.payload_type)
        if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
      }

      public override fun decode(reader: ProtoReader): EditChatMessageRequest {
        // The locals start at the constructor defaults, so a tag missing from the input leaves
        // chat_id empty and the others null. If a tag repeats, the last value read wins.
        var chat_id: String = ""
        var payload_type: Int? = null
        var payload: String? = null
        var pinned: Boolean? = null
        var channel_id: String? = null
        // forEachTag visits each field in the message and returns the bytes gathered by
        // readUnknownField, which become the new instance's unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> chat_id = ProtoAdapter.STRING.decode(reader)
            2 -> payload_type = ProtoAdapter.INT32.decode(reader)
            3 -> payload = ProtoAdapter.STRING.decode(reader)
            4 -> pinned = ProtoAdapter.BOOL.decode(reader)
            5 -> channel_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EditChatMessageRequest(
          chat_id = chat_id,
          payload_type = payload_type,
          payload = payload,
          pinned = pinned,
          channel_id = channel_id,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields are stripped here; the five declared fields, including payload and the
      // ids, pass through unchanged.
      public override fun redact(value: EditChatMessageRequest): EditChatMessageRequest =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
