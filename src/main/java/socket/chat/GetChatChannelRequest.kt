/*
 * Carries one chat channel identifier as a proto3 request and turns it into protobuf bytes and
 * back through the companion ADAPTER. The identifier has proto3 implicit presence. The default
 * empty string is never written, and decode returns it when tag 1 is absent, so a missing id and
 * an empty id read the same. Unrecognised fields met while decoding stay in unknownFields and are
 * written again after the id.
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

class GetChatChannelRequest(
  chat_channel_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetChatChannelRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
    jsonName = "chatChannelId",
  )
  /**
   * OMIT_IDENTITY marks the empty string as the default value, which is skipped on the wire.
   */
  public val chat_channel_id: String = chat_channel_id

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetChatChannelRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (chat_channel_id != other.chat_channel_id) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is computed lazily and cached in the inherited field, with 0 standing for "not yet
    // computed". Both inputs are read-only, so recomputing it always gives the same number.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + chat_channel_id.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The id is printed every time, even when empty. sanitize escapes characters such as commas
    // and braces so they do not blur the field layout.
    result += """chat_channel_id=${sanitize(chat_channel_id)}"""
    return result.joinToString(prefix = "GetChatChannelRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(chat_channel_id: String = this.chat_channel_id, unknownFields: ByteString =
      this.unknownFields): GetChatChannelRequest = GetChatChannelRequest(chat_channel_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetChatChannelRequest> = object : ProtoAdapter<GetChatChannelRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetChatChannelRequest::class, 
      "type.googleapis.com/socket.chat.GetChatChannelRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat_channel.proto"
    ) {
      override fun encodedSize(value: GetChatChannelRequest): Int {
        // Example: the id "abc" adds 1 tag byte, 1 length byte and 3 UTF-8 bytes, for a total of
        // 5. An empty id adds nothing, which matches the encode methods skipping it.
        var size = value.unknownFields.size
        if (value.chat_channel_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.chat_channel_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetChatChannelRequest) {
        if (value.chat_channel_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.chat_channel_id)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds output back to front, so the unknown bytes come first here to
      // land after the id. The result matches the forward encode byte for byte.
      override fun encode(writer: ReverseProtoWriter, value: GetChatChannelRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.chat_channel_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.chat_channel_id)
      }

      override fun decode(reader: ProtoReader): GetChatChannelRequest {
        // The value starts at the proto3 default so that an absent tag 1 yields an empty id. If
        // tag 1 appears more than once, the last value read wins.
        var chat_channel_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> chat_channel_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GetChatChannelRequest(
          chat_channel_id = chat_channel_id,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps the id as it is and clears only the unknown bytes.
      override fun redact(value: GetChatChannelRequest): GetChatChannelRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
