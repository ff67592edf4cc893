/*
 * Defines an immutable protobuf message holding a channel id, an integer payload type and a string
 * payload, together with the ProtoAdapter that sizes, writes, reads and redacts it. The adapter
 * treats each field as proto3 with OMIT_IDENTITY, so a field equal to its default is left out when
 * writing and comes back as that default when reading. Tags the decoder does not recognise are
 * kept as raw bytes in unknownFields and written back out, so they survive a decode and encode
 * round trip. equals and hashCode include those bytes.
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
import okio.ByteString

public class SendChatMessageToChannelRequest(
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "channelId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val channel_id: String = "",
  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    jsonName = "payloadType",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val payload_type: Int = 0,
  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  public val payload: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendChatMessageToChannelRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so callers must use copy to derive a changed instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields is compared too, so two requests with the same three fields but different
   * retained unknown bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToChannelRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (channel_id != other.channel_id) return false
    if (payload_type != other.payload_type) return false
    if (payload != other.payload) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning "not yet computed"; a message whose real
    // hash is 0 is therefore recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + channel_id.hashCode()
      result = result * 37 + payload_type.hashCode()
      result = result * 37 + payload.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both string fields go through sanitize before being placed in the text, while payload_type
    // is printed as is.
    result += """channel_id=${sanitize(channel_id)}"""
    result += """payload_type=$payload_type"""
    result += """payload=${sanitize(payload)}"""
    return result.joinToString(separator = ", ", prefix = "SendChatMessageToChannelRequest{",
        postfix = "}")
  }

  /**
   * Any argument left out keeps this instance's value, including the retained unknown bytes.
   */
  public fun copy(
    channel_id: String = this.channel_id,
    payload_type: Int = this.payload_type,
    payload: String = this.payload,
    unknownFields: ByteString = this.unknownFields,
  ): SendChatMessageToChannelRequest = SendChatMessageToChannelRequest(channel_id, payload_type,
      payload, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<SendChatMessageToChannelRequest> = object :
        ProtoAdapter<SendChatMessageToChannelRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      SendChatMessageToChannelRequest::class, 
      "type.googleapis.com/socket.chat.SendChatMessageToChannelRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      // This must equal the byte count encode writes. For example, channel_id "ab" with the other
      // fields at their defaults gives one key byte, one length byte and two data bytes, so 4.
      override fun encodedSize(`value`: SendChatMessageToChannelRequest): Int {
        var size = value.unknownFields.size
        if (value.channel_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.channel_id)
        if (value.payload_type != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2,
            value.payload_type)
        if (value.payload != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.payload)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: SendChatMessageToChannelRequest) {
        // Fields are written in ascending tag order, and the retained unknown bytes come last.
        if (value.channel_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.channel_id)
        if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.payload_type)
        if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: SendChatMessageToChannelRequest) {
        // ReverseProtoWriter builds its output from the end backwards, so the steps run in
        // reverse: unknown bytes first, then tags 3, 2 and 1. This yields the same byte order as
        // the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.payload)
        if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.payload_type)
        if (value.channel_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.channel_id)
      }

      override fun decode(reader: ProtoReader): SendChatMessageToChannelRequest {
        // Starting from the defaults means a tag missing from the input leaves its field at the
        // value the encoder would have omitted.
        var channel_id: String = ""
        var payload_type: Int = 0
        var payload: String = ""
        // forEachTag collects whatever readUnknownField consumes and returns those bytes. If a
        // known tag appears more than once, the later assignment overwrites the earlier value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> channel_id = ProtoAdapter.STRING.decode(reader)
            2 -> payload_type = ProtoAdapter.INT32.decode(reader)
            3 -> payload = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SendChatMessageToChannelRequest(
          channel_id = channel_id,
          payload_type = payload_type,
          payload = payload,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; channel_id, payload_type and payload are kept
      // unchanged.
      override fun redact(`value`: SendChatMessageToChannelRequest): SendChatMessageToChannelRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
