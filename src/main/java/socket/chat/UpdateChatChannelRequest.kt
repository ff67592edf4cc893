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
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * UpdateChatChannelRequest is the request to update a chat channel.
 */
class UpdateChatChannelRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "chatChannelId",
    schemaIndex = 0,
  )
  val chat_channel_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "displayName",
    schemaIndex = 1,
  )
  val display_name: String? = null,
  target_user_ids: List<String> = emptyList(),
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "displayPictureUrl",
    schemaIndex = 3,
  )
  val display_picture_url: String? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 4,
  )
  val visibility: String? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "isDirectMessage",
    schemaIndex = 5,
  )
  val is_direct_message: Boolean? = null,
  unknownFields: okio.ByteString = okio.ByteString.EMPTY,
) : Message<UpdateChatChannelRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The list field is declared in the class body rather than as a constructor property, so the
   * constructor argument can be passed through immutableCopyOf before it is stored; tag 3 is
   * REPEATED, while tag 1 uses OMIT_IDENTITY, meaning an empty chat_channel_id is never written.
   */
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "targetUserIds",
    schemaIndex = 2,
  )
  /**
   * Decode passes in its mutable list, and copy passes in an existing list; both go through this
   * same conversion before being kept on the message.
   */
  val target_user_ids: List<String> = immutableCopyOf("target_user_ids", target_user_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Kotlin callers use copy instead; calling this always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateChatChannelRequest) return false
    // Unknown field bytes take part in equality, so two requests with the same known fields but
    // different unparsed extra data are not equal.
    if (unknownFields != other.unknownFields) return false
    return chat_channel_id == other.chat_channel_id &&
        display_name == other.display_name &&
        target_user_ids == other.target_user_ids &&
        display_picture_url == other.display_picture_url &&
        visibility == other.visibility &&
        is_direct_message == other.is_direct_message
  }

  override fun hashCode(): Int {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed; if a
    // message really hashes to 0 it is recomputed on every call, which is still correct.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each field folds in as result * 37 + fieldHash, with null fields counting as 0; for
      // example, unknown hash 0 and id hash 5 gives 0 * 37 + 5 = 5 before display_name is mixed
      // in.
      result = result * 37 + chat_channel_id.hashCode()
      result = result * 37 + (display_name?.hashCode() ?: 0)
      result = result * 37 + target_user_ids.hashCode()
      result = result * 37 + (display_picture_url?.hashCode() ?: 0)
      result = result * 37 + (visibility?.hashCode() ?: 0)
      result = result * 37 + (is_direct_message?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // chat_channel_id is always printed, even when empty, while every other field is printed only
    // when non-null or, for the list, non-empty.
    result += """chat_channel_id=${sanitize(chat_channel_id)}"""
    if (display_name != null) result += """display_name=${sanitize(display_name)}"""
    if (target_user_ids.isNotEmpty()) result += """target_user_ids=${sanitize(target_user_ids)}"""
    if (display_picture_url != null) result += """display_picture_url=${sanitize(display_picture_url)}"""
    if (visibility != null) result += """visibility=${sanitize(visibility)}"""
    if (is_direct_message != null) result += """is_direct_message=$is_direct_message"""
    return result.joinToString(prefix = "UpdateChatChannelRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument left out keeps the current value; the result is built through the constructor, so
   * a replacement list is converted there too.
   */
  fun copy(
    chat_channel_id: String = this.chat_channel_id,
    display_name: String? = this.display_name,
    target_user_ids: List<String> = this.target_user_ids,
    display_picture_url: String? = this.display_picture_url,
    visibility: String? = this.visibility,
    is_direct_message: Boolean? = this.is_direct_message,
    unknownFields: ByteString = this.unknownFields,
  ): UpdateChatChannelRequest = UpdateChatChannelRequest(chat_channel_id, display_name, target_user_ids,
      display_picture_url, visibility, is_direct_message, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateChatChannelRequest> = object : ProtoAdapter<UpdateChatChannelRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateChatChannelRequest::class, 
      "type.googleapis.com/socket.chat.UpdateChatChannelRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat_channel.proto"
    ) {
      // Adds up exactly the bytes that encode will write: the empty id is skipped, and Wire
      // returns 0 for null single fields and for an empty list.
      override fun encodedSize(value: UpdateChatChannelRequest): Int {
        var size = value.unknownFields.size
        if (value.chat_channel_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chat_channel_id)
        // Nullable fields 2, 4, 5 and 6 are written whenever they are non-null, even if empty or
        // false, which lets a receiver tell "unset" from "set to empty".
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.display_name)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.target_user_ids)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.display_picture_url)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.visibility)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.is_direct_message)
        return size
      }

      // Known fields go out in tag order, followed by the preserved unknown bytes, so data from
      // unrecognised tags survives a decode and re-encode.
      override fun encode(writer: ProtoWriter, value: UpdateChatChannelRequest) {
        if (value.chat_channel_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_channel_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.display_name)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.target_user_ids)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.display_picture_url)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.visibility)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.is_direct_message)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so the steps run in the opposite order
      // to the forward encode; this produces the same byte layout, with unknown bytes last on the
      // wire.
      override fun encode(writer: ReverseProtoWriter, value: UpdateChatChannelRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.is_direct_message)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.visibility)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.display_picture_url)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.target_user_ids)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.display_name)
        if (value.chat_channel_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_channel_id)
      }

      override fun decode(reader: ProtoReader): UpdateChatChannelRequest {
        var chatChannelId = ""
        var displayName: String? = null
        // The list grows by one entry for each tag-3 record; for the single-value tags a repeated
        // record overwrites the earlier one, so the last occurrence wins.
        var targetUserIds = mutableListOf<String>()
        var displayPictureUrl: String? = null
        var visibility: String? = null
        var isDirectMessage: Boolean? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // nextTag returns -1 at the end of the message bounded by beginMessage; any other tag
          // that no branch matches is kept by readUnknownField.
          if (tag == -1) break
          when (tag) {
            1 -> chatChannelId = ProtoAdapter.STRING.decode(reader)
            2 -> displayName = ProtoAdapter.STRING.decode(reader)
            3 -> targetUserIds.add(ProtoAdapter.STRING.decode(reader))
            4 -> displayPictureUrl = ProtoAdapter.STRING.decode(reader)
            5 -> visibility = ProtoAdapter.STRING.decode(reader)
            6 -> isDirectMessage = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The token must be the one beginMessage returned; this closes the message and returns the
        // unknown records collected while reading.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return UpdateChatChannelRequest(
          chat_channel_id = chatChannelId,
          display_name = displayName,
          target_user_ids = targetUserIds,
          display_picture_url = displayPictureUrl,
          visibility = visibility,
          is_direct_message = isDirectMessage,
          unknownFields = unknownFields
        )
      }

      // No field is marked as redacted, so redaction only drops the unknown bytes and keeps every
      // known value.
      override fun redact(value: UpdateChatChannelRequest): UpdateChatChannelRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed serialization version for the companion's class.
    private const val serialVersionUID: Long = 0L
  }
}
