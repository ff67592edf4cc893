/*
 * Holds a meeting id and a session id as an immutable proto3 message, and converts it to and from
 * protobuf bytes through the companion ADAPTER. Both fields are plain strings that default to
 * empty and are left off the wire when empty, so an empty id and a missing one decode to the same
 * value. Tags the schema does not define are kept as raw bytes, carried through equals, hashCode
 * and copy, and written back after the known fields.
 */
package ai.milatro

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

class MeetingSummaryRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "meetingId",
    schemaIndex = 0,
  )
  val meeting_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "sessionId",
    schemaIndex = 1,
  )
  val session_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<MeetingSummaryRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; Kotlin callers make changed instances with copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MeetingSummaryRequest) return false
    // Unknown bytes count toward equality, so requests with equal ids but different unrecognised
    // fields differ.
    if (unknownFields != other.unknownFields) return false
    if (meeting_id != other.meeting_id) return false
    if (session_id != other.session_id) return false
    return true
  }

  override fun hashCode(): Int {
    // A cached 0 means not yet computed; a true hash of 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + this.meeting_id.hashCode()
      // Each step multiplies by 37 before adding, so swapping the two ids changes the hash.
      result = result * 37 + this.session_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "meeting_id=${sanitize(meeting_id)}"
    // Both fields are always printed, even when empty.
    result += "session_id=${sanitize(session_id)}"
    return result.joinToString(prefix = "MeetingSummaryRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    meeting_id: String = this.meeting_id,
    session_id: String = this.session_id,
    unknownFields: ByteString = this.unknownFields,
  ): MeetingSummaryRequest = MeetingSummaryRequest(meeting_id, session_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MeetingSummaryRequest> = object :
        ProtoAdapter<MeetingSummaryRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      MeetingSummaryRequest::class, 
      "type.googleapis.com/ai.milatro.MeetingSummaryRequest", 
      Syntax.PROTO_3, 
      null, 
      "ai/milatro.proto"
    ) {
      override fun encodedSize(`value`: MeetingSummaryRequest): Int {
        var size = value.unknownFields.size
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.meeting_id)
        // Each empty id adds 0 bytes, so a request with both ids empty and no unknown bytes has an
        // encoded size of 0.
        if (value.session_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.session_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: MeetingSummaryRequest) {
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
        // Skipping empty values keeps proto3 defaults off the wire; decode reads a missing tag
        // back as the empty default.
        if (value.session_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.session_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: MeetingSummaryRequest) {
        // ReverseProtoWriter fills its buffer from the end, so the steps run backwards to give the
        // same byte order as the forward encode: tag 1, tag 2, then unknown bytes.
        writer.writeBytes(value.unknownFields)
        if (value.session_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.session_id)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      override fun decode(reader: ProtoReader): MeetingSummaryRequest {
        var meeting_id: String = ""
        var session_id: String = ""
        // A repeated tag overwrites the earlier value; forEachTag returns the bytes of skipped
        // tags as the unknown fields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            2 -> session_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MeetingSummaryRequest(
          meeting_id = meeting_id,
          session_id = session_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared; neither id is marked for redaction, so both are kept.
      override fun redact(`value`: MeetingSummaryRequest): MeetingSummaryRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
