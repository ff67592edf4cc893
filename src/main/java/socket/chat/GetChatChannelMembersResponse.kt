/*
 * Holds the list of ChannelMember entries in a channel-members reply and converts it to and from
 * protobuf bytes under proto3 rules. The companion ADAPTER does all sizing, encoding, decoding and
 * redaction, and hands each list element to ChannelMember.ADAPTER. Fields the decoder does not
 * recognise are kept as raw bytes in unknownFields. Those bytes count in equals and hashCode, and
 * they are written back after the members, so a message read and written again keeps them.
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

class GetChatChannelMembersResponse(
  channel_members: List<ChannelMember> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetChatChannelMembersResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.chat.ChannelMember#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
    jsonName = "channelMembers",
  )
  /**
   * The list is read through immutableCopyOf. An empty list means no members: the repeated adapter
   * then writes nothing for tag 1, and decode of such bytes gives an empty list again.
   */
  public val channel_members: List<ChannelMember> = immutableCopyOf("channel_members", channel_members)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetChatChannelMembersResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (channel_members != other.channel_members) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is built once and stored in the inherited hashCode field. A stored value of 0 means
    // it has not been computed yet. For example, an unknownFields hash of 5 and a list hash of 2
    // give 5*37+2 = 187.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + channel_members.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, so a reply with no members prints as
    // GetChatChannelMembersResponse{}.
    if (channel_members.isNotEmpty()) result += """channel_members=$channel_members"""
    return result.joinToString(prefix = "GetChatChannelMembersResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(channel_members: List<ChannelMember> = this.channel_members, unknownFields: ByteString =
      this.unknownFields): GetChatChannelMembersResponse = GetChatChannelMembersResponse(channel_members,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetChatChannelMembersResponse> = object :
        ProtoAdapter<GetChatChannelMembersResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetChatChannelMembersResponse::class, 
      "type.googleapis.com/socket.chat.GetChatChannelMembersResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat_channel.proto"
    ) {
      override fun encodedSize(value: GetChatChannelMembersResponse): Int {
        // The size counts the raw unknown bytes. It adds, for each member, one tag byte for field
        // 1 as length-delimited, plus that member's length prefix and body.
        var size = value.unknownFields.size
        size += ChannelMember.ADAPTER.asRepeated().encodedSizeWithTag(1, value.channel_members)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetChatChannelMembersResponse) {
        ChannelMember.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.channel_members)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so the steps run opposite to the forward
      // encode. Writing unknownFields first here still puts them after the members, giving the
      // same bytes.
      override fun encode(writer: ReverseProtoWriter, value: GetChatChannelMembersResponse) {
        writer.writeBytes(value.unknownFields)
        ChannelMember.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.channel_members)
      }

      override fun decode(reader: ProtoReader): GetChatChannelMembersResponse {
        val channel_members = mutableListOf<ChannelMember>()
        // forEachTag collects every field passed to readUnknownField and returns it as
        // unknownFields. Each tag-1 record adds one member, so members split across separate runs
        // are still gathered in the order they arrive.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> channel_members.add(ChannelMember.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetChatChannelMembersResponse(
          channel_members = channel_members,
          unknownFields = unknownFields
        )
      }

      // Each member is redacted by ChannelMember.ADAPTER, and the unknown bytes are dropped
      // entirely.
      override fun redact(value: GetChatChannelMembersResponse): GetChatChannelMembersResponse =
          value.copy(
        channel_members = value.channel_members.redactElements(ChannelMember.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
