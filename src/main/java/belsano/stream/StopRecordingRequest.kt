/*
 * Holds a proto3 message with two string fields, recording_id and meeting_id, as an immutable
 * value and converts it to and from protobuf bytes through the companion ADAPTER. Encoding skips
 * any field equal to the empty string, so a default field costs no bytes and decodes back to the
 * same default. Bytes for tags the decoder does not recognise are kept in unknownFields and
 * written back after the known fields, so they survive a decode and re-encode. equals, hashCode
 * and copy all take unknownFields into account alongside the two strings.
 */
package belsano.stream

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class StopRecordingRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "recordingId",
    schemaIndex = 0,
  )
  public val recording_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "meetingId",
    schemaIndex = 1,
  )
  public val meeting_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StopRecordingRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Calling this always throws an AssertionError, and DeprecationLevel.HIDDEN keeps it out of
   * Kotlin code, so instances come only from the constructor, copy or decode.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StopRecordingRequest) return false
    // Two messages with the same strings but different retained unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (recording_id != other.recording_id) return false
    if (meeting_id != other.meeting_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class field with 0 meaning not yet computed, so a message
    // whose hash really works out to 0 is recomputed on every call.
    var result = super.hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    // Fields are folded in with multiplier 37 in a fixed order, so reordering these lines changes
    // every hash value.
    result = result * 37 + recording_id.hashCode()
    result = result * 37 + meeting_id.hashCode()
    super.hashCode = result
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """recording_id=${sanitize(recording_id)}"""
    result += """meeting_id=${sanitize(meeting_id)}"""
    return result.joinToString(prefix = "StopRecordingRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    recording_id: String = this.recording_id,
    meeting_id: String = this.meeting_id,
    unknownFields: ByteString = this.unknownFields,
  ): StopRecordingRequest = StopRecordingRequest(recording_id, meeting_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StopRecordingRequest> = object :
        ProtoAdapter<StopRecordingRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      StopRecordingRequest::class, 
      "type.googleapis.com/belsano.stream.StopRecordingRequest", 
      Syntax.PROTO_3, 
      null, 
      "belsano/stream.proto"
    ) {
      public override fun encodedSize(`value`: StopRecordingRequest): Int {
        var size = value.unknownFields.size
        // A set string costs a tag byte, a length varint and its UTF-8 bytes, for example
        // recording_id "abc" adds 1 + 1 + 3 = 5 bytes.
        if (value.recording_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.recording_id)
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
            value.meeting_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: StopRecordingRequest) {
        // The forward writer emits known fields in tag order and appends the unknown bytes last.
        if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.recording_id)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.meeting_id)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: StopRecordingRequest) {
        // The reverse writer builds output from the end backwards, so these steps run opposite to
        // the forward encode and produce the same byte layout: tag 1, tag 2, then unknown bytes.
        writer.writeBytes(value.unknownFields)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.meeting_id)
        if (value.recording_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.recording_id)
      }

      public override fun decode(reader: ProtoReader): StopRecordingRequest {
        var recording_id: String = ""
        var meeting_id: String = ""
        // forEachTag reads fields until the message ends and returns the bytes gathered by
        // readUnknownField; if a tag appears twice, the later value overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> recording_id = ProtoAdapter.STRING.decode(reader)
            2 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StopRecordingRequest(
          recording_id = recording_id,
          meeting_id = meeting_id,
          unknownFields = unknownFields
        )
      }

      // Only the retained unknown bytes are dropped, and both string fields are kept unchanged.
      public override fun redact(`value`: StopRecordingRequest):
          StopRecordingRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
