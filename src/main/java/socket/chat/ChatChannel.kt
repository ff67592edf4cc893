/*
 * Holds one chat channel as an immutable proto3 message and converts it to and from protobuf bytes
 * through ADAPTER. Encoding asks ADAPTER for encodedSize and then writes the fields with one of
 * two encode methods, forward or reverse, which must give the same byte order. decode rebuilds an
 * instance from the tags it reads. Tags the class does not know are kept as unknownFields, count
 * in equals and hashCode, and are written back after the known fields.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * chat_channel_id has implicit presence: "" is never written, and an absent tag decodes to "", so
 * the two look the same. Fields 2 to 5 are nullable, so null means absent, and any non-null value,
 * even "" or false, is written.
 */
public class ChatChannel(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "chatChannelId",
    schemaIndex = 0,
  )
  public val chat_channel_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "displayName",
    schemaIndex = 1,
  )
  public val display_name: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "displayPictureUrl",
    schemaIndex = 2,
  )
  public val display_picture_url: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 3,
  )
  public val visibility: String? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "isDirectMessage",
    schemaIndex = 4,
  )
  public val is_direct_message: Boolean? = null,
  target_user_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChatChannel, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "targetUserIds",
    schemaIndex = 5,
  )
  /**
   * Each entry becomes its own tag-6 record in list order. An empty list writes nothing and
   * decodes back as empty.
   */
  public val target_user_ids: List<String> = immutableCopyOf("target_user_ids", target_user_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and throws AssertionError if reached; change a channel through copy
   * instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Different unknownFields make two channels unequal even when every known field matches. The id
   * list compares in order, so the same ids in another order are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChatChannel) return false
    if (unknownFields != other.unknownFields) return false
    if (chat_channel_id != other.chat_channel_id) return false
    if (display_name != other.display_name) return false
    if (display_picture_url != other.display_picture_url) return false
    if (visibility != other.visibility) return false
    if (is_direct_message != other.is_direct_message) return false
    if (target_user_ids != other.target_user_ids) return false
    return true
  }

  /**
   * Caches the hash in the base class slot, using 0 to mean not yet computed, so a hash that
   * really is 0 is recomputed on each call. Each field folds in as result*37 plus its own hash, or
   * 0 for null. For example, an unknown-fields hash of 2 and an id hash of 5 give 2*37+5 = 79
   * before the next field.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + chat_channel_id.hashCode()
      result = result * 37 + (display_name?.hashCode() ?: 0)
      result = result * 37 + (display_picture_url?.hashCode() ?: 0)
      result = result * 37 + (visibility?.hashCode() ?: 0)
      result = result * 37 + (is_direct_message?.hashCode() ?: 0)
      result = result * 37 + target_user_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * chat_channel_id is always shown, even when empty. Nullable fields appear only when set, and
   * the id list only when non-empty.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """chat_channel_id=${sanitize(chat_channel_id)}"""
    if (display_name != null) result += """display_name=${sanitize(display_name)}"""
    if (display_picture_url != null) result += """display_picture_url=${sanitize(display_picture_url)}"""
    if (visibility != null) result += """visibility=${sanitize(visibility)}"""
    if (is_direct_message != null) result += """is_direct_message=$is_direct_message"""
    if (target_user_ids.isNotEmpty()) result += """target_user_ids=${sanitize(target_user_ids)}"""
    return result.joinToString(prefix = "ChatChannel{", separator = ", ", postfix = "}")
  }

  public fun copy(
    chat_channel_id: String = this.chat_channel_id,
    display_name: String? = this.display_name,
    display_picture_url: String? = this.display_picture_url,
    visibility: String? = this.visibility,
    is_direct_message: Boolean? = this.is_direct_message,
    target_user_ids: List<String> = this.target_user_ids,
    unknownFields: ByteString = this.unknownFields,
  ): ChatChannel = ChatChannel(chat_channel_id, display_name, display_picture_url, visibility, is_direct_message, target_user_ids, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ChatChannel> = object : ProtoAdapter<ChatChannel>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChatChannel::class, 
      "type.googleapis.com/socket.chat.ChatChannel", 
      PROTO_3, 
      null, 
      "socket/chat/channel.proto"
    ) {
      // Must match what encode writes, since a nested message is prefixed with this length. Null
      // fields add 0. Example: id "abc" costs 1 key, 1 length and 3 data bytes, so 5.
      // is_direct_message=false still adds 2. Ids ["a","b"] add 3 each, so 6. The total is 13 plus
      // unknownFields.size.
      override fun encodedSize(`value`: ChatChannel): Int {
        var size = value.unknownFields.size
        if (value.chat_channel_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chat_channel_id)
        }
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.display_name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.display_picture_url)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.visibility)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.is_direct_message)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(6, value.target_user_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ChatChannel) {
        if (value.chat_channel_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_channel_id)
        }
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.display_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_picture_url)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.visibility)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.is_direct_message)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 6, value.target_user_ids)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds its output from the end, so these steps mirror the forward
      // encode exactly, with unknown bytes first and tag 1 last. Keep the two orders in step when
      // adding a field.
      override fun encode(writer: ReverseProtoWriter, `value`: ChatChannel) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 6, value.target_user_ids)
        ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.is_direct_message)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.visibility)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_picture_url)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.display_name)
        if (value.chat_channel_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_channel_id)
        }
      }

      // Fields start absent, so a missing tag leaves "" or null. A singular tag seen twice keeps
      // the later value, while tag 6 appends every occurrence, duplicates included.
      override fun decode(reader: ProtoReader): ChatChannel {
        var chat_channel_id: String = ""
        var display_name: String? = null
        var display_picture_url: String? = null
        var visibility: String? = null
        var is_direct_message: Boolean? = null
        val target_user_ids = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> chat_channel_id = ProtoAdapter.STRING.decode(reader)
            2 -> display_name = ProtoAdapter.STRING.decode(reader)
            3 -> display_picture_url = ProtoAdapter.STRING.decode(reader)
            4 -> visibility = ProtoAdapter.STRING.decode(reader)
            5 -> is_direct_message = ProtoAdapter.BOOL.decode(reader)
            6 -> target_user_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return ChatChannel(
          chat_channel_id = chat_channel_id,
          display_name = display_name,
          display_picture_url = display_picture_url,
          visibility = visibility,
          is_direct_message = is_direct_message,
          target_user_ids = target_user_ids,
          unknownFields = unknownFields
        )
      }

      // Clears only unknownFields; all known fields, the ids and the picture URL included, stay as
      // they are.
      override fun redact(`value`: ChatChannel): ChatChannel = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
