/*
 * A proto3 message that carries a recording id, an error message and a recording type, together
 * with the ProtoAdapter that sizes, encodes, decodes and redacts it. Any field that equals its
 * default (an empty string, or BROWSER) is skipped when encoding and comes back as that default
 * when decoding. On the wire, a default field and an absent field therefore look the same. Bytes
 * under tags the adapter does not know are kept in unknownFields and written back out, and equals
 * and hashCode include them.
 */
package socket.recording

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import common.RecordingType
import okio.ByteString

class RecordingEvent(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "recordingId",
    schemaIndex = 0,
  )
  val recording_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "errMessage",
    schemaIndex = 1,
  )
  val err_message: String = "",
  @field:WireField(
    tag = 3,
    adapter = "common.RecordingType#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "recordingType",
    schemaIndex = 2,
  )
  val recording_type: RecordingType = RecordingType.BROWSER,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RecordingEvent, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Calling this always throws, so use copy to derive a changed instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RecordingEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (recording_id != other.recording_id) return false
    if (err_message != other.err_message) return false
    if (recording_type != other.recording_type) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, and 0 means "not yet computed". A
    // message whose hash really is 0 is recomputed on every call. The value starts from the
    // unknownFields hash, and each field folds in as result * 37 + fieldHash.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + recording_id.hashCode()
      result = result * 37 + err_message.hashCode()
      result = result * 37 + recording_type.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * All three fields are printed even when they hold defaults, and the two strings pass through
   * sanitize first.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """recording_id=${sanitize(recording_id)}"""
    result += """err_message=${sanitize(err_message)}"""
    result += """recording_type=$recording_type"""
    return result.joinToString(prefix = "RecordingEvent{", separator = ", ", postfix = "}")
  }

  fun copy(
    recording_id: String = this.recording_id,
    err_message: String = this.err_message,
    recording_type: RecordingType = this.recording_type,
    unknownFields: ByteString = this.unknownFields,
  ): RecordingEvent = RecordingEvent(recording_id, err_message, recording_type, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<RecordingEvent> = object : ProtoAdapter<RecordingEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      RecordingEvent::class, 
      "type.googleapis.com/socket.recording.RecordingEvent", 
      Syntax.PROTO_3, 
      null, 
      "socket/recording.proto"
    ) {
      // This must equal the number of bytes encode writes, so it uses the same skip-if-default
      // checks, plus the raw length of unknownFields.
      override fun encodedSize(value: RecordingEvent): Int {
        var size = value.unknownFields.size
        if (value.recording_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.recording_id)
        if (value.err_message != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.err_message)
        if (value.recording_type != RecordingType.BROWSER) size += RecordingType.ADAPTER.encodedSizeWithTag(3, value.recording_type)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RecordingEvent) {
        if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.recording_id)
        if (value.err_message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.err_message)
        if (value.recording_type != RecordingType.BROWSER) RecordingType.ADAPTER.encodeWithTag(writer, 3, value.recording_type)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end backward, so the steps run in the
      // opposite order: unknownFields, then tag 3, 2 and 1. The final bytes match the forward
      // encode.
      override fun encode(writer: ReverseProtoWriter, value: RecordingEvent) {
        writer.writeBytes(value.unknownFields)
        if (value.recording_type != RecordingType.BROWSER) RecordingType.ADAPTER.encodeWithTag(writer, 3, value.recording_type)
        if (value.err_message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.err_message)
        if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.recording_id)
      }

      override fun decode(reader: ProtoReader): RecordingEvent {
        // The locals start at the defaults, so any tag missing from the input leaves its default
        // in place. If a tag appears more than once, the last value wins.
        var recording_id: String = ""
        var err_message: String = ""
        var recording_type: RecordingType = RecordingType.BROWSER
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> recording_id = ProtoAdapter.STRING.decode(reader)
            2 -> err_message = ProtoAdapter.STRING.decode(reader)
            // An enum number that RecordingType does not recognise does not fail the decode. The
            // raw number is stored as an unknown varint field under tag 3, so re-encoding keeps
            // it, while recording_type stays BROWSER.
            3 -> try {
              recording_type = RecordingType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return RecordingEvent(
          recording_id = recording_id,
          err_message = err_message,
          recording_type = recording_type,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is dropped here. The id, error message and type are returned unchanged.
      override fun redact(value: RecordingEvent): RecordingEvent = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
