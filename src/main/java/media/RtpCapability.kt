/*
 * Holds a proto3 message made of two repeated lists, codecs and header extensions, together with
 * the Wire ProtoAdapter that converts it to and from protobuf bytes. Decoding adds each tag-1 or
 * tag-2 element to a mutable list and collects unrecognised tags as unknown-field bytes, then
 * builds the message from these. The two encoders write the same fields, and the reverse writer
 * takes them last to first so the bytes still come out in tag order. Equality and the cached hash
 * include the unknown fields, so two messages with equal lists but different unrecognised bytes
 * are unequal.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import kotlin.DeprecationLevel
import okio.ByteString

class RtpCapability(
  codecs: List<Codec> = emptyList(),
  header_extensions: List<HeaderExtension> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<RtpCapability, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(tag = 1, adapter = "media.Codec#ADAPTER", label = WireField.Label.REPEATED, schemaIndex = 0)
  val codecs: List<Codec> = immutableCopyOf("codecs", codecs)

  @field:WireField(tag = 2, adapter = "media.HeaderExtension#ADAPTER", label = WireField.Label.REPEATED, jsonName = "headerExtensions", schemaIndex = 1)
  val header_extensions: List<HeaderExtension> = immutableCopyOf("header_extensions", header_extensions)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RtpCapability) return false
    if (unknownFields != other.unknownFields) return false
    if (codecs != other.codecs) return false
    if (header_extensions != other.header_extensions) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in super.hashCode, where 0 means not yet computed, so a message whose
    // real hash is 0 is recomputed on every call; each field folds in as result * 37 + field hash.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + codecs.hashCode()
      result = result * 37 + header_extensions.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty lists are left out, so a message with both lists empty prints as RtpCapability{}.
    if (codecs.isNotEmpty()) result += """codecs=$codecs"""
    if (header_extensions.isNotEmpty()) result += """header_extensions=$header_extensions"""
    return result.joinToString(prefix = "RtpCapability{", separator = ", ", postfix = "}")
  }

  /**
   * Every argument defaults to the current value, so copy(codecs = x) replaces only the codec list
   * and keeps the unknown fields.
   */
  fun copy(
    codecs: List<Codec> = this.codecs,
    header_extensions: List<HeaderExtension> = this.header_extensions,
    unknownFields: ByteString = this.unknownFields
  ): RtpCapability = RtpCapability(codecs, header_extensions, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RtpCapability> = object : ProtoAdapter<RtpCapability>(
      FieldEncoding.LENGTH_DELIMITED, 
      RtpCapability::class, 
      "type.googleapis.com/media.RtpCapability", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      override fun encodedSize(value: RtpCapability): Int {
        // Counting starts from the raw size of the unknown fields, and the repeated adapters then
        // add tag and length bytes for each element. An empty list adds 0, so an all-empty message
        // has size 0.
        var size = value.unknownFields.size
        size += Codec.ADAPTER.asRepeated().encodedSizeWithTag(1, value.codecs)
        size += HeaderExtension.ADAPTER.asRepeated().encodedSizeWithTag(2, value.header_extensions)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RtpCapability) {
        Codec.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.codecs)
        HeaderExtension.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.header_extensions)
        // Unknown fields go after the known ones, so unrecognised data read by decode is written
        // back out unchanged.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: RtpCapability) {
        // ReverseProtoWriter fills its buffer from the back, so whatever is written first ends up
        // last in the output: unknown fields, then tag 2, then tag 1.
        writer.writeBytes(value.unknownFields)
        HeaderExtension.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.header_extensions)
        Codec.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.codecs)
      }

      override fun decode(reader: ProtoReader): RtpCapability {
        val codecs = mutableListOf<Codec>()
        val header_extensions = mutableListOf<HeaderExtension>()
        // forEachTag reads fields until the message ends and returns the unknown-field bytes. A
        // tag that appears several times appends each element, so elements split across
        // occurrences gather in arrival order.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> codecs.add(Codec.ADAPTER.decode(reader))
            2 -> header_extensions.add(HeaderExtension.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return RtpCapability(
          codecs = codecs,
          header_extensions = header_extensions,
          unknownFields = unknownFields
        )
      }

      // Each element is redacted by its own adapter, and the unknown fields are cleared because
      // their contents cannot be inspected.
      override fun redact(value: RtpCapability): RtpCapability = value.copy(
        codecs = value.codecs.redactElements(Codec.ADAPTER),
        header_extensions = value.header_extensions.redactElements(HeaderExtension.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
