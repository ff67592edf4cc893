/*
 * Holds one chat message as an immutable proto3 value and converts it to and from protobuf bytes
 * through ADAPTER. Callers build instances with the constructor or copy. ADAPTER.encode writes
 * only the fields that are set, in ascending tag order, and then any raw bytes kept from
 * undeclared tags. encodedSize has to count exactly the same fields. ADAPTER.decode starts from
 * proto3 defaults, fills in fields as their tags arrive and keeps unrecognised tags in
 * unknownFields, so they go back out unchanged when the message is re-encoded.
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
import com.squareup.wire.internal.sanitize
import java.time.Instant
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Nine fields carry OMIT_IDENTITY and are left off the wire while they hold their default (empty
 * string, false, 0 or 0L). The four nullable fields are written whenever they are non-null. So an
 * explicit created_at_ms of 0 is still sent, and it decodes back as 0 rather than null.
 * unknownFields holds the raw bytes of tags this class does not declare.
 */
class ChatMessage(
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
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "peerId",
    schemaIndex = 1,
  )
  val peer_id: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "userId",
    schemaIndex = 2,
  )
  val user_id: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "displayName",
    schemaIndex = 3,
  )
  val display_name: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  val pinned: Boolean = false,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "isEdited",
    schemaIndex = 5,
  )
  val is_edited: Boolean = false,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "payloadType",
    schemaIndex = 6,
  )
  val payload_type: Int = 0,
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  val payload: String = "",
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#INSTANT",
    jsonName = "obsoleteCreatedAt",
    schemaIndex = 8,
  )
  val obsolete_created_at: Instant? = null,
  target_user_ids: List<String> = emptyList(),
  @field:WireField(
    tag = 11,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "createdAt",
    schemaIndex = 10,
  )
  val created_at: Long = 0L,
  @field:WireField(
    tag = 12,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    jsonName = "createdAtMs",
    schemaIndex = 11,
  )
  val created_at_ms: Long? = null,
  @field:WireField(
    tag = 13,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "channelId",
    schemaIndex = 12,
  )
  val channel_id: String? = null,
  @field:WireField(
    tag = 14,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "channelIndex",
    schemaIndex = 13,
  )
  val channel_index: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChatMessage, Nothing>(ADAPTER, unknownFields) {
  // The annotation sits on this body property because the stored list is produced by
  // immutableCopyOf from the constructor argument, not taken from the argument directly. Tag 10
  // keeps schema index 9, between obsolete_created_at and created_at.
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "targetUserIds",
    schemaIndex = 9,
  )
  val target_user_ids: List<String> = immutableCopyOf("target_user_ids", target_user_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Hidden from Kotlin, so only a Java caller can reach it, and any such call throws
  // AssertionError. Use copy to derive a changed message.
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Two messages are equal only if every declared field matches and their unknownFields bytes
  // match too. Two messages that agree on all known fields but carry different unrecognised tags
  // are therefore not equal.
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChatMessage) return false
    if (unknownFields != other.unknownFields) return false
    if (chat_id != other.chat_id) return false
    if (peer_id != other.peer_id) return false
    if (user_id != other.user_id) return false
    if (display_name != other.display_name) return false
    if (pinned != other.pinned) return false
    if (is_edited != other.is_edited) return false
    if (payload_type != other.payload_type) return false
    if (payload != other.payload) return false
    if (obsolete_created_at != other.obsolete_created_at) return false
    if (target_user_ids != other.target_user_ids) return false
    if (created_at != other.created_at) return false
    if (created_at_ms != other.created_at_ms) return false
    if (channel_id != other.channel_id) return false
    if (channel_index != other.channel_index) return false
    return true
  }

  public override fun hashCode(): Int {
    // hashCode here is the cache field inherited from Message, where 0 means not yet computed. A
    // message whose real hash comes out as 0 is simply recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + chat_id.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + display_name.hashCode()
      // Each step multiplies the running value by 37 and adds the next field's hash. For example,
      // Boolean hashes to 1231 for true and 1237 for false, so flipping pinned changes this step's
      // addend by 6.
      result = result * 37 + pinned.hashCode()
      result = result * 37 + is_edited.hashCode()
      result = result * 37 + payload_type.hashCode()
      result = result * 37 + payload.hashCode()
      result = result * 37 + (obsolete_created_at?.hashCode() ?: 0)
      result = result * 37 + target_user_ids.hashCode()
      result = result * 37 + created_at.hashCode()
      result = result * 37 + (created_at_ms?.hashCode() ?: 0)
      result = result * 37 + (channel_id?.hashCode() ?: 0)
      result = result * 37 + (channel_index?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  // Non-null fields are always printed, even at their default, while nullable fields and an empty
  // target_user_ids are left out. For example, a message with only pinned=true and payload_type=2
  // set still lists chat_id, payload and created_at=0, but has no channel_id entry.
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """chat_id=${sanitize(chat_id)}"""
    result += """peer_id=${sanitize(peer_id)}"""
    result += """user_id=${sanitize(user_id)}"""
    result += """display_name=${sanitize(display_name)}"""
    result += """pinned=$pinned"""
    result += """is_edited=$is_edited"""
    result += """payload_type=$payload_type"""
    result += """payload=${sanitize(payload)}"""
    if (obsolete_created_at != null) result += """obsolete_created_at=$obsolete_created_at"""
    if (target_user_ids.isNotEmpty()) result += """target_user_ids=${sanitize(target_user_ids)}"""
    result += """created_at=$created_at"""
    if (created_at_ms != null) result += """created_at_ms=$created_at_ms"""
    if (channel_id != null) result += """channel_id=${sanitize(channel_id)}"""
    if (channel_index != null) result += """channel_index=${sanitize(channel_index)}"""
    return result.joinToString(prefix = "ChatMessage{", separator = ", ", postfix = "}")
  }

  // Every argument defaults to the current value, including unknownFields. The result goes through
  // the constructor, so target_user_ids passes through immutableCopyOf again.
  public fun copy(
    chat_id: String = this.chat_id,
    peer_id: String = this.peer_id,
    user_id: String = this.user_id,
    display_name: String = this.display_name,
    pinned: Boolean = this.pinned,
    is_edited: Boolean = this.is_edited,
    payload_type: Int = this.payload_type,
    payload: String = this.payload,
    obsolete_created_at: Instant? = this.obsolete_created_at,
    target_user_ids: List<String> = this.target_user_ids,
    created_at: Long = this.created_at,
    created_at_ms: Long? = this.created_at_ms,
    channel_id: String? = this.channel_id,
    channel_index: String? = this.channel_index,
    unknownFields: ByteString = this.unknownFields,
  ): ChatMessage = ChatMessage(chat_id, peer_id, user_id, display_name, pinned, is_edited,
      payload_type, payload, obsolete_created_at, target_user_ids, created_at, created_at_ms,
      channel_id, channel_index, unknownFields)

  public companion object {
    // @JvmField exposes the adapter to Java as a static field. LENGTH_DELIMITED is how this
    // message is framed when it is nested in another message. The type URL string identifies it
    // when it is packed into a google.protobuf.Any.
    @JvmField
    public val ADAPTER: ProtoAdapter<ChatMessage> = object : ProtoAdapter<ChatMessage>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChatMessage::class, 
      "type.googleapis.com/socket.chat.ChatMessage", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      // The skip tests must match encode exactly, because this size is used when length prefixes
      // are written. For example, chat_id "abc" costs 5 bytes (1 key, 1 length, 3 data),
      // created_at 300 costs 3, and a payload_type of -1 costs 11, since negative INT32 values
      // take a 10-byte varint.
      public override fun encodedSize(`value`: ChatMessage): Int {
        var size = value.unknownFields.size
        if (value.chat_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.chat_id)
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.peer_id)
        if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.user_id)
        if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4,
            value.display_name)
        if (value.pinned != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.pinned)
        if (value.is_edited != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(6,
            value.is_edited)
        if (value.payload_type != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(7,
            value.payload_type)
        if (value.payload != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.payload)
        // No default test is needed for the nullable fields: encodedSizeWithTag returns 0 for
        // null, just as encodeWithTag writes nothing for null.
        size += ProtoAdapter.INSTANT.encodedSizeWithTag(9, value.obsolete_created_at)
        // Each list element is counted as its own tag-10 entry, so an empty list adds nothing.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(10, value.target_user_ids)
        if (value.created_at != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(11,
            value.created_at)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(12, value.created_at_ms)
        size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.channel_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(14, value.channel_index)
        return size
      }

      // Fields are written in ascending tag order. Unknown fields come last, so the bytes a peer
      // sent under undeclared tags follow all the known fields.
      public override fun encode(writer: ProtoWriter, `value`: ChatMessage) {
        if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peer_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.user_id)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 4,
            value.display_name)
        if (value.pinned != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.pinned)
        if (value.is_edited != false) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.is_edited)
        if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 7,
            value.payload_type)
        if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.payload)
        ProtoAdapter.INSTANT.encodeWithTag(writer, 9, value.obsolete_created_at)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 10, value.target_user_ids)
        if (value.created_at != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 11, value.created_at)
        ProtoAdapter.UINT64.encodeWithTag(writer, 12, value.created_at_ms)
        ProtoAdapter.STRING.encodeWithTag(writer, 13, value.channel_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 14, value.channel_index)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds the output from the end backwards. That is why unknown fields
      // come first and the tags run from 14 down to 1: the finished bytes come out in the same
      // order as the forward encode. Any change to field order or skip rules must be mirrored in
      // both encoders.
      public override fun encode(writer: ReverseProtoWriter, `value`: ChatMessage) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 14, value.channel_index)
        ProtoAdapter.STRING.encodeWithTag(writer, 13, value.channel_id)
        ProtoAdapter.UINT64.encodeWithTag(writer, 12, value.created_at_ms)
        if (value.created_at != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 11, value.created_at)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 10, value.target_user_ids)
        ProtoAdapter.INSTANT.encodeWithTag(writer, 9, value.obsolete_created_at)
        if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.payload)
        if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 7,
            value.payload_type)
        if (value.is_edited != false) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.is_edited)
        if (value.pinned != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.pinned)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 4,
            value.display_name)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.user_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peer_id)
        if (value.chat_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.chat_id)
      }

      // Every local starts at the same default the constructor uses, so a tag that never arrives
      // leaves its field at the default, or null for the four optional fields.
      public override fun decode(reader: ProtoReader): ChatMessage {
        var chat_id: String = ""
        var peer_id: String = ""
        var user_id: String = ""
        var display_name: String = ""
        var pinned: Boolean = false
        var is_edited: Boolean = false
        var payload_type: Int = 0
        var payload: String = ""
        var obsolete_created_at: Instant? = null
        val target_user_ids: MutableList<String> = mutableListOf()
        var created_at: Long = 0L
        var created_at_ms: Long? = null
        var channel_id: String? = null
        var channel_index: String? = null
        // forEachTag reads one field per iteration until the message ends and returns the bytes
        // collected by readUnknownField. A scalar tag that appears twice keeps its last value:
        // chat_id sent as "a" and then "b" decodes as "b".
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> chat_id = ProtoAdapter.STRING.decode(reader)
            2 -> peer_id = ProtoAdapter.STRING.decode(reader)
            3 -> user_id = ProtoAdapter.STRING.decode(reader)
            4 -> display_name = ProtoAdapter.STRING.decode(reader)
            5 -> pinned = ProtoAdapter.BOOL.decode(reader)
            6 -> is_edited = ProtoAdapter.BOOL.decode(reader)
            7 -> payload_type = ProtoAdapter.INT32.decode(reader)
            8 -> payload = ProtoAdapter.STRING.decode(reader)
            9 -> obsolete_created_at = ProtoAdapter.INSTANT.decode(reader)
            // Each occurrence of tag 10 appends one element, so list order follows arrival order
            // and duplicates are kept.
            10 -> target_user_ids.add(ProtoAdapter.STRING.decode(reader))
            // UINT64 values are carried in a signed Long, so a value above Long.MAX_VALUE reads
            // back as negative.
            11 -> created_at = ProtoAdapter.UINT64.decode(reader)
            12 -> created_at_ms = ProtoAdapter.UINT64.decode(reader)
            13 -> channel_id = ProtoAdapter.STRING.decode(reader)
            14 -> channel_index = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ChatMessage(
          chat_id = chat_id,
          peer_id = peer_id,
          user_id = user_id,
          display_name = display_name,
          pinned = pinned,
          is_edited = is_edited,
          payload_type = payload_type,
          payload = payload,
          obsolete_created_at = obsolete_created_at,
          target_user_ids = target_user_ids,
          created_at = created_at,
          created_at_ms = created_at_ms,
          channel_id = channel_id,
          channel_index = channel_index,
          unknownFields = unknownFields
        )
      }

      // Only the optional timestamp goes through the INSTANT adapter's redact; a null stays null.
      // Unknown fields are dropped because their contents cannot be inspected, and every other
      // field is copied as it is.
      public override fun redact(`value`: ChatMessage): ChatMessage = value.copy(
        obsolete_created_at = value.obsolete_created_at?.let(ProtoAdapter.INSTANT::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version marker used when the message is serialised with Java serialization.
    private const val serialVersionUID: Long = 0L
  }
}
