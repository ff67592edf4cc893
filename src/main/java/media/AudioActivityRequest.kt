/*
 * Holds an immutable proto3 message with a producer id string, an integer energy level and a
 * silent flag, and converts it to and from the protobuf wire format through the shared ADAPTER in
 * the companion. The constructor passes ADAPTER and any unrecognized bytes to the Wire Message
 * base class. ADAPTER's size, encode and decode steps all skip fields that equal their defaults
 * (empty string, zero, false), so after a round trip those values cannot be told apart from absent
 * ones. Equality, hashing and copy cover the three fields plus unknownFields.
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

class AudioActivityRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "producerId",
    schemaIndex = 0,
  )
  val producer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val energy: Int = 0,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val silent: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AudioActivityRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * newBuilder is hidden from Kotlin and always throws AssertionError, so a changed instance has
   * to come from copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AudioActivityRequest) return false
    // Unknown fields take part in equality, so two messages with the same three values but
    // different preserved bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (producer_id != other.producer_id) return false
    if (energy != other.energy) return false
    if (silent != other.silent) return false
    return true
  }

  override fun hashCode(): Int {
    // hashCode is the base class's cached field, and 0 means it has not been computed yet. If the
    // real hash happens to be 0, it is recomputed on every call with the same result.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producer_id.hashCode()
      result = result * 37 + energy.hashCode()
      result = result * 37 + silent.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only producer_id passes through sanitize before printing; energy and silent are printed as
    // they are.
    result += """producer_id=${sanitize(producer_id)}"""
    result += """energy=$energy"""
    result += """silent=$silent"""
    return result.joinToString(prefix = "AudioActivityRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    producer_id: String = this.producer_id,
    energy: Int = this.energy,
    silent: Boolean = this.silent,
    unknownFields: ByteString = this.unknownFields,
  ): AudioActivityRequest = AudioActivityRequest(producer_id, energy, silent, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AudioActivityRequest> = object : ProtoAdapter<AudioActivityRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      AudioActivityRequest::class, 
      "type.googleapis.com/media.AudioActivityRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      override fun encodedSize(value: AudioActivityRequest): Int {
        var size = value.unknownFields.size
        // encodedSize has to count exactly what encode writes: each field only when it differs
        // from its default, plus the raw unknownFields length. For example, a message holding only
        // energy = 5 needs one key byte and one varint byte, which is 2 bytes.
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producer_id)
        if (value.energy != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.energy)
        if (value.silent != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.silent)
        return size
      }

      override fun encode(writer: ProtoWriter, value: AudioActivityRequest) {
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
        if (value.energy != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.energy)
        if (value.silent != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.silent)
        // Unknown bytes are written after all known fields.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: AudioActivityRequest) {
        // The reverse writer fills its buffer from the end, so the steps run in the opposite order
        // (unknownFields first, then tags 3, 2, 1). This yields the same byte layout as the
        // forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.silent != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.silent)
        if (value.energy != 0) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.energy)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
      }

      override fun decode(reader: ProtoReader): AudioActivityRequest {
        // Locals start at the proto3 defaults, so any field missing from the input decodes to an
        // empty string, 0 or false.
        var producer_id: String = ""
        var energy: Int = 0
        var silent: Boolean = false
        // forEachTag reads tags until the message ends and returns the bytes that readUnknownField
        // kept for unmatched tags. A repeated known tag overwrites the earlier value, so the last
        // one wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producer_id = ProtoAdapter.STRING.decode(reader)
            2 -> energy = ProtoAdapter.INT32.decode(reader)
            3 -> silent = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AudioActivityRequest(
          producer_id = producer_id,
          energy = energy,
          silent = silent,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps all three known fields and drops only the unknown bytes.
      override fun redact(value: AudioActivityRequest): AudioActivityRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // serialVersionUID stays fixed at 0 for Java serialization of the message.
    private const val serialVersionUID: Long = 0L
  }
}
