/*
 * Describes the proto3 reply carrying one page of ChatMessage items plus a next flag, and converts
 * it to and from bytes through ADAPTER. Encoding writes each message as its own tag-1 entry and
 * writes next only when true. Decoding appends every tag-1 entry to a list in arrival order.
 * Unrecognised tags are kept in unknownFields and written back on encode.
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

import okio.ByteString

/**
 * messages is a plain constructor parameter rather than a property, so the list passed in is only
 * read once, when the property below is initialised.
 */
public class GetPaginatedChatMessageRoomResponse(
  messages: List<ChatMessage> = emptyList(),
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val next: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetPaginatedChatMessageRoomResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.chat.ChatMessage#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * The stored list is an immutable copy, so later changes to the caller's list do not reach this
   * message.
   */
  public val messages: List<ChatMessage> = immutableCopyOf("messages", messages)

  public fun copy(
    messages: List<ChatMessage> = this.messages,
    next: Boolean = this.next,
    unknownFields: ByteString = this.unknownFields,
  ): GetPaginatedChatMessageRoomResponse = GetPaginatedChatMessageRoomResponse(messages, next,
      unknownFields)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * List equality compares elements in order, so the same messages in a different order make two
   * responses unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPaginatedChatMessageRoomResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (messages != other.messages) return false
    if (next != other.next) return false
    return true
  }

  /**
   * The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. It
   * includes the order of messages, because it uses the list's hashCode.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + messages.hashCode()
      result = result * 37 + next.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * An empty messages list is omitted from the text, while next is always shown.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (messages.isNotEmpty()) result += """messages=$messages"""
    result += """next=$next"""
    return result.joinToString(prefix = "GetPaginatedChatMessageRoomResponse{", separator = ", ",
        postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetPaginatedChatMessageRoomResponse> = object :
        ProtoAdapter<GetPaginatedChatMessageRoomResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetPaginatedChatMessageRoomResponse::class, 
      "type.googleapis.com/socket.chat.GetPaginatedChatMessageRoomResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      // asRepeated counts every element as a separate tag-1 entry, each with its own length
      // prefix, so an empty list adds 0 bytes. next adds 2 bytes only when true.
      override fun encodedSize(value: GetPaginatedChatMessageRoomResponse): Int {
        var size = value.unknownFields.size
        size += ChatMessage.ADAPTER.asRepeated().encodedSizeWithTag(1, value.messages)
        if (value.next != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.next)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetPaginatedChatMessageRoomResponse) {
        ChatMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages)
        if (value.next != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.next)
        writer.writeBytes(value.unknownFields)
      }

      // This mirrors the forward encode in reverse because the writer prepends. The final layout
      // is still the messages, then next, then unknownFields.
      override fun encode(writer: ReverseProtoWriter, value: GetPaginatedChatMessageRoomResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.next != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.next)
        ChatMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages)
      }

      // Each tag-1 occurrence appends one decoded ChatMessage, so the list order follows the order
      // of the bytes. If tag 2 repeats, its last value wins.
      override fun decode(reader: ProtoReader): GetPaginatedChatMessageRoomResponse {
        val messages = mutableListOf<ChatMessage>()
        var next: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> messages.add(ChatMessage.ADAPTER.decode(reader))
            2 -> next = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GetPaginatedChatMessageRoomResponse(
          messages = messages,
          next = next,
          unknownFields = unknownFields
        )
      }

      // Every message is redacted through ChatMessage's adapter, and unrecognised bytes are
      // dropped. next is copied unchanged.
      override fun redact(value: GetPaginatedChatMessageRoomResponse): GetPaginatedChatMessageRoomResponse = value.copy(
        messages = value.messages.redactElements(ChatMessage.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
