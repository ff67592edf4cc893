/*
 * Represents a proto3 message with a single string field, channel_index (tag 1), plus any
 * unrecognised fields read from the wire. Instances are immutable, and copy produces changed
 * versions. ADAPTER sizes, encodes, decodes and redacts the message. An empty channel_index is
 * never written, so an empty value and a missing field decode the same way. Unknown fields survive
 * a decode and are written back after the known field.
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

class MarkChannelIndexAsReadResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "channelIndex",
    schemaIndex = 0,
  )
  val channel_index: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<MarkChannelIndexAsReadResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so no builder is available from Kotlin; use copy to derive changed instances
   * instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MarkChannelIndexAsReadResponse) return false
    // Unknown fields take part in equality, so two messages with the same channel_index but
    // different unrecognised bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (channel_index != other.channel_index) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class, and 0 means "not yet computed", so a hash that really
    // works out to 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + channel_index.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only channel_index is shown, and it is passed through sanitize; unknown fields are left out
    // of the text.
    result += """channel_index=${sanitize(channel_index)}"""
    return result.joinToString(prefix = "MarkChannelIndexAsReadResponse{", separator = ", ", postfix = "}")
  }

  fun copy(channel_index: String = this.channel_index, unknownFields: ByteString =
      this.unknownFields): MarkChannelIndexAsReadResponse =
      MarkChannelIndexAsReadResponse(channel_index, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MarkChannelIndexAsReadResponse> = object :
        ProtoAdapter<MarkChannelIndexAsReadResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      MarkChannelIndexAsReadResponse::class, 
      "type.googleapis.com/socket.chat.MarkChannelIndexAsReadResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      override fun encodedSize(value: MarkChannelIndexAsReadResponse): Int {
        var size = value.unknownFields.size
        // Must count exactly the bytes that encode writes, so it skips the empty string just as
        // encode does.
        if (value.channel_index != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.channel_index)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MarkChannelIndexAsReadResponse) {
        if (value.channel_index != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.channel_index)
        // Unknown fields are written after the known field, which keeps bytes from unrecognised
        // tags in the output when a message is re-encoded.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: MarkChannelIndexAsReadResponse) {
        // The reverse writer fills its buffer from the end, so steps run in the opposite order:
        // unknown fields are written first so they land last, and the output matches the forward
        // encoder.
        writer.writeBytes(value.unknownFields)
        if (value.channel_index != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.channel_index)
      }

      override fun decode(reader: ProtoReader): MarkChannelIndexAsReadResponse {
        var channel_index: String = ""
        // forEachTag reads tags until the message ends and gathers unrecognised tags into the
        // returned ByteString; if tag 1 appears twice, the last value wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> channel_index = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MarkChannelIndexAsReadResponse(
          channel_index = channel_index,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are dropped; channel_index is kept as is.
      override fun redact(value: MarkChannelIndexAsReadResponse): MarkChannelIndexAsReadResponse =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
