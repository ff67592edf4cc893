/*
 * Describes a media codec as an immutable proto3 message (channel count, clock rate, MIME type,
 * SDP fmtp line and payload type) and serializes it through the companion ADAPTER. clock_rate and
 * mime_type are left off the wire when they equal 0 or an empty string. channels, sdp_fmtp_line
 * and payload_type are nullable and are written whenever they are non-null, so an explicit 0 or
 * empty string survives a round trip for them. encodedSize, both encode overloads and decode must
 * agree on tags 1 to 5 and their scalar types. equals, hashCode, toString and copy mirror the same
 * five fields plus unknownFields.
 */
package media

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

class Codec(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 0,
  )
  val channels: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "clockRate",
    schemaIndex = 1,
  )
  val clock_rate: Int = 0,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "mimeType",
    schemaIndex = 2,
  )
  val mime_type: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "sdpFmtpLine",
    schemaIndex = 3,
  )
  val sdp_fmtp_line: String? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    jsonName = "payloadType",
    schemaIndex = 4,
  )
  val payload_type: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Codec, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * newBuilder is hidden from Kotlin and always throws AssertionError; copy is the way to derive a
   * changed Codec.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Codec) return false
    // Unknown bytes count toward equality. A null field equals only null, so channels = null
    // differs from channels = 0.
    if (unknownFields != other.unknownFields) return false
    if (channels != other.channels) return false
    if (clock_rate != other.clock_rate) return false
    if (mime_type != other.mime_type) return false
    if (sdp_fmtp_line != other.sdp_fmtp_line) return false
    if (payload_type != other.payload_type) return false
    return true
  }

  override fun hashCode(): Int {
    // This uses the same cached-field scheme, with 0 meaning not yet computed. A null field adds
    // 0, as does channels = 0 (an Int hashes to its own value), so those two hash alike while
    // equals still tells them apart.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (channels?.hashCode() ?: 0)
      result = result * 37 + clock_rate.hashCode()
      result = result * 37 + mime_type.hashCode()
      result = result * 37 + (sdp_fmtp_line?.hashCode() ?: 0)
      result = result * 37 + (payload_type?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null optional fields are left out of the text entirely, while clock_rate and mime_type
    // always appear even at their defaults. String values pass through sanitize.
    if (channels != null) result += """channels=$channels"""
    result += """clock_rate=$clock_rate"""
    result += """mime_type=${sanitize(mime_type)}"""
    if (sdp_fmtp_line != null) result += """sdp_fmtp_line=${sanitize(sdp_fmtp_line)}"""
    if (payload_type != null) result += """payload_type=$payload_type"""
    return result.joinToString(prefix = "Codec{", separator = ", ", postfix = "}")
  }

  fun copy(
    channels: Int? = this.channels,
    clock_rate: Int = this.clock_rate,
    mime_type: String = this.mime_type,
    sdp_fmtp_line: String? = this.sdp_fmtp_line,
    payload_type: Int? = this.payload_type,
    unknownFields: ByteString = this.unknownFields,
  ): Codec = Codec(channels, clock_rate, mime_type, sdp_fmtp_line, payload_type, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Codec> = object : ProtoAdapter<Codec>(
      FieldEncoding.LENGTH_DELIMITED, 
      Codec::class, 
      "type.googleapis.com/media.Codec", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      override fun encodedSize(value: Codec): Int {
        var size = value.unknownFields.size
        // Nullable fields are passed without a check because Wire's WithTag methods add nothing
        // for a null value. For example, channels = 2 costs one key byte and one varint byte, so 2
        // bytes.
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.channels)
        if (value.clock_rate != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.clock_rate)
        if (value.mime_type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.mime_type)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.sdp_fmtp_line)
        // payload_type goes through the UINT32 adapter, so it is written as an unsigned varint and
        // read back into an Int by the same adapter in decode.
        size += ProtoAdapter.UINT32.encodedSizeWithTag(5, value.payload_type)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Codec) {
        // Fields are written in tag order, and the unknown bytes come last.
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.channels)
        if (value.clock_rate != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.clock_rate)
        if (value.mime_type != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mime_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.sdp_fmtp_line)
        ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.payload_type)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: Codec) {
        // The reverse writer needs the opposite order: unknown bytes first, then tags 5 down to 1.
        // The finished buffer then matches the forward layout.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.payload_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.sdp_fmtp_line)
        if (value.mime_type != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mime_type)
        if (value.clock_rate != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.clock_rate)
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.channels)
      }

      override fun decode(reader: ProtoReader): Codec {
        // Nullable locals stay null when their tag never appears, whereas clock_rate and mime_type
        // fall back to 0 and an empty string.
        var channels: Int? = null
        var clock_rate: Int = 0
        var mime_type: String = ""
        var sdp_fmtp_line: String? = null
        var payload_type: Int? = null
        // Unmatched tags are collected into unknownFields, and a repeated known tag keeps its last
        // value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> channels = ProtoAdapter.INT32.decode(reader)
            2 -> clock_rate = ProtoAdapter.INT32.decode(reader)
            3 -> mime_type = ProtoAdapter.STRING.decode(reader)
            4 -> sdp_fmtp_line = ProtoAdapter.STRING.decode(reader)
            5 -> payload_type = ProtoAdapter.UINT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Codec(
          channels = channels,
          clock_rate = clock_rate,
          mime_type = mime_type,
          sdp_fmtp_line = sdp_fmtp_line,
          payload_type = payload_type,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps all five fields, including sdp_fmtp_line, and clears only unknownFields.
      override fun redact(value: Codec): Codec = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // serialVersionUID stays fixed at 0 for Java serialization.
    private const val serialVersionUID: Long = 0L
  }
}
