/*
 * Holds optional audio and video RTP capability entries and converts them to and from protocol
 * buffer bytes in proto3 form. The companion ADAPTER sizes, encodes, decodes and redacts, and it
 * delegates each entry to RtpCapability.ADAPTER. equals, hashCode and toString read both entries
 * and the unknown field bytes kept from decoding. Instances are immutable, and copy produces a
 * changed one.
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
import okio.ByteString

class RtpCapabilitites(
  @field:WireField(
    tag = 1,
    adapter = "media.RtpCapability#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  val audio: RtpCapability? = null,
  @field:WireField(
    tag = 2,
    adapter = "media.RtpCapability#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  val video: RtpCapability? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<RtpCapabilitites, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws, so instances come only from the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RtpCapabilitites) return false
    // Unknown field bytes take part in equality, so messages that differ only in unrecognised data
    // compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the inherited hashCode field, where zero marks it as not computed. A null entry
    // contributes 0 before the multiply by 37.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (audio?.hashCode() ?: 0)
      result = result * 37 + (video?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Absent entries are omitted, so a message with neither entry prints as RtpCapabilitites{}.
    if (audio != null) result += """audio=$audio"""
    if (video != null) result += """video=$video"""
    return result.joinToString(prefix = "RtpCapabilitites{", separator = ", ", postfix = "}")
  }

  fun copy(
    audio: RtpCapability? = this.audio,
    video: RtpCapability? = this.video,
    unknownFields: ByteString = this.unknownFields
  ): RtpCapabilitites = RtpCapabilitites(audio, video, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RtpCapabilitites> = object : ProtoAdapter<RtpCapabilitites>(
      FieldEncoding.LENGTH_DELIMITED, 
      RtpCapabilitites::class, 
      "type.googleapis.com/media.RtpCapabilitites", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      override fun encodedSize(value: RtpCapabilitites): Int {
        var size = value.unknownFields.size
        // A null entry adds nothing. Each present entry costs one key byte, a length prefix and
        // its own encoded size, so an entry that encodes to 5 bytes adds 7.
        if (value.audio != null) size += RtpCapability.ADAPTER.encodedSizeWithTag(1, value.audio)
        if (value.video != null) size += RtpCapability.ADAPTER.encodedSizeWithTag(2, value.video)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RtpCapabilitites) {
        if (value.audio != null) RtpCapability.ADAPTER.encodeWithTag(writer, 1, value.audio)
        if (value.video != null) RtpCapability.ADAPTER.encodeWithTag(writer, 2, value.video)
        writer.writeBytes(value.unknownFields)
      }

      // Writes in reverse field order so that the reverse writer's output matches the forward
      // encode: audio, then video, then the unknown bytes.
      override fun encode(writer: ReverseProtoWriter, value: RtpCapabilitites) {
        writer.writeBytes(value.unknownFields)
        if (value.video != null) RtpCapability.ADAPTER.encodeWithTag(writer, 2, value.video)
        if (value.audio != null) RtpCapability.ADAPTER.encodeWithTag(writer, 1, value.audio)
      }

      override fun decode(reader: ProtoReader): RtpCapabilitites {
        var audio: RtpCapability? = null
        var video: RtpCapability? = null
        // Unrecognised tags are kept as raw bytes in unknownFields. A repeated tag replaces the
        // entry read earlier.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> audio = RtpCapability.ADAPTER.decode(reader)
            2 -> video = RtpCapability.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RtpCapabilitites(
          audio = audio,
          video = video,
          unknownFields = unknownFields
        )
      }

      // Redacts each present entry through RtpCapability's adapter and clears the unknown bytes,
      // and entries that are absent stay null.
      override fun redact(value: RtpCapabilitites): RtpCapabilitites = value.copy(
        audio = value.audio?.let(RtpCapability.ADAPTER::redact),
        video = value.video?.let(RtpCapability.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
