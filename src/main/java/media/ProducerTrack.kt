/*
 * Carries a track id and a stream id as a proto3 Wire message, and the companion ADAPTER does all
 * byte conversion. Empty strings are the defaults and are never written, so a decoded message
 * without a field reads back as an empty string. Fields the adapter does not know are kept in
 * unknownFields and written again on encode, and equality and hashing include them.
 */
package media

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

public class ProducerTrack(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "trackId",
    schemaIndex = 0,
  )
  public val track_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "streamId",
    schemaIndex = 1,
  )
  public val stream_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerTrack, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Kotlin callers use copy instead; this method only throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerTrack) return false
    // Two messages with equal ids but different unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (track_id != other.track_id) return false
    if (stream_id != other.stream_id) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class, with 0 meaning not computed yet, so a hash that works
    // out to 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + track_id.hashCode()
      result = result * 37 + stream_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """track_id=${sanitize(track_id)}"""
    result += """stream_id=${sanitize(stream_id)}"""
    return result.joinToString(prefix = "ProducerTrack{", separator = ", ", postfix = "}")
  }

  public fun copy(
    track_id: String = this.track_id,
    stream_id: String = this.stream_id,
    unknownFields: ByteString = this.unknownFields,
  ): ProducerTrack = ProducerTrack(track_id, stream_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ProducerTrack> = object : ProtoAdapter<ProducerTrack>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerTrack::class, 
      "type.googleapis.com/media.ProducerTrack", 
      PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // Must count exactly the bytes encode writes: an empty id adds nothing, and the unknown
      // bytes are always counted.
      override fun encodedSize(`value`: ProducerTrack): Int {
        var size = value.unknownFields.size
        if (value.track_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.track_id)
        }
        if (value.stream_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.stream_id)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ProducerTrack) {
        if (value.track_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.track_id)
        }
        if (value.stream_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.stream_id)
        }
        writer.writeBytes(value.unknownFields)
      }

      // This writer fills from the end, so it writes in reverse: unknown bytes, then tag 2, then
      // tag 1. The finished bytes come out in the same order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: ProducerTrack) {
        writer.writeBytes(value.unknownFields)
        if (value.stream_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.stream_id)
        }
        if (value.track_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.track_id)
        }
      }

      override fun decode(reader: ProtoReader): ProducerTrack {
        var track_id: String = ""
        var stream_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag overwrites the earlier value, so the last one read wins.
            1 -> track_id = ProtoAdapter.STRING.decode(reader)
            2 -> stream_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerTrack(
          track_id = track_id,
          stream_id = stream_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are removed; both ids stay as they are.
      override fun redact(`value`: ProducerTrack): ProducerTrack = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
