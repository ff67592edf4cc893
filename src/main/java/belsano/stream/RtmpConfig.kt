/*
 * Holds a proto3 message with one string, rtmp_url, whose JSON name is rtmpUrl, together with the
 * Wire adapter for it. The default is the empty string. The encoders skip it when it is empty, and
 * the decoder starts from it when it is absent, so an unset URL and an empty one cannot be told
 * apart after a round trip. Unrecognised tags are kept in unknownFields, so they compare and hash
 * with the message, while redact strips them.
 */
package belsano.stream

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Streams to an RTMP ingest server
 */
public class RtmpConfig(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "rtmpUrl",
    schemaIndex = 0,
  )
  public val rtmp_url: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RtmpConfig, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RtmpConfig) return false
    if (unknownFields != other.unknownFields) return false
    if (rtmp_url != other.rtmp_url) return false
    return true
  }

  /**
   * The hash is cached in the base class after the first call, from the unknownFields hash times
   * 37 plus the URL hash. A hash of zero is simply computed again.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + rtmp_url.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The URL is always printed, so an empty one shows as RtmpConfig{rtmp_url=}.
    result += """rtmp_url=${sanitize(rtmp_url)}"""
    return result.joinToString(prefix = "RtmpConfig{", separator = ", ", postfix = "}")
  }

  public fun copy(rtmp_url: String = this.rtmp_url, unknownFields: ByteString = this.unknownFields): RtmpConfig = RtmpConfig(rtmp_url, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<RtmpConfig> = object : ProtoAdapter<RtmpConfig>(
      FieldEncoding.LENGTH_DELIMITED, 
      RtmpConfig::class, 
      "type.googleapis.com/belsano.stream.RtmpConfig", 
      PROTO_3, 
      null, 
      "belsano/stream/output.proto"
    ) {
      // The size must agree with both encode methods. An empty URL contributes nothing, so the
      // size is then just the length of unknownFields.
      override fun encodedSize(`value`: RtmpConfig): Int {
        var size = value.unknownFields.size
        if (value.rtmp_url != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.rtmp_url)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RtmpConfig) {
        if (value.rtmp_url != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.rtmp_url)
        }
        writer.writeBytes(value.unknownFields)
      }

      // Fields are written last to first into the reverse writer, so tag 1 still comes before the
      // unknown fields in the finished bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: RtmpConfig) {
        writer.writeBytes(value.unknownFields)
        if (value.rtmp_url != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.rtmp_url)
        }
      }

      // The last tag 1 in the input wins, and anything else is copied raw into unknownFields.
      override fun decode(reader: ProtoReader): RtmpConfig {
        var rtmp_url: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> rtmp_url = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RtmpConfig(
          rtmp_url = rtmp_url,
          unknownFields = unknownFields
        )
      }

      // Removes only the unknown fields. The URL is kept, because it carries no redacted marker.
      override fun redact(`value`: RtmpConfig): RtmpConfig = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
