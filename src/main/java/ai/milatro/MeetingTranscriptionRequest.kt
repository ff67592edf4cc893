/*
 * Carries a request naming a meeting and session by two string ids and serializes it as a proto3
 * message through ADAPTER. An id equal to "" is treated as absent: it is neither counted nor
 * written, and a missing tag decodes to "". Tags other than 1 and 2 survive a decode-encode round
 * trip through unknownFields. Instances are immutable, and changes go through copy.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class MeetingTranscriptionRequest(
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
) : Message<MeetingTranscriptionRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Every call throws AssertionError, so callers must use the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MeetingTranscriptionRequest) return false
    // Preserved unknown bytes are compared too, not just the two ids.
    if (unknownFields != other.unknownFields) return false
    if (meeting_id != other.meeting_id) return false
    if (session_id != other.session_id) return false
    return true
  }

  override fun hashCode(): Int {
    // Caches the result in the hashCode field from Message. A computed value of 0 is
    // indistinguishable from "not cached" and is recomputed each time.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + meeting_id.hashCode()
      result = result * 37 + session_id.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "meeting_id=${sanitize(meeting_id)}"
    result += "session_id=${sanitize(session_id)}"
    return result.joinToString(prefix = "MeetingTranscriptionRequest{", separator = ", ", postfix =
        "}")
  }

  /**
   * The unknown bytes are kept unless a new value is passed.
   */
  fun copy(
    meeting_id: String = this.meeting_id,
    session_id: String = this.session_id,
    unknownFields: ByteString = this.unknownFields,
  ): MeetingTranscriptionRequest = MeetingTranscriptionRequest(meeting_id, session_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MeetingTranscriptionRequest> = object :
        ProtoAdapter<MeetingTranscriptionRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      MeetingTranscriptionRequest::class, 
      "type.googleapis.com/ai.milatro.MeetingTranscriptionRequest", 
      Syntax.PROTO_3, 
      null, 
      "ai/milatro.proto"
    ) {
      // Has to match encode exactly, since both skip empty ids. For example, session_id "ab" alone
      // adds 1 tag byte, 1 length byte and 2 data bytes, giving 4.
      override fun encodedSize(value: MeetingTranscriptionRequest): Int {
        var size = value.unknownFields.size
        if (value.meeting_id != "") size += STRING.encodedSizeWithTag(1, value.meeting_id)
        if (value.session_id != "") size += STRING.encodedSizeWithTag(2, value.session_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MeetingTranscriptionRequest) {
        if (value.meeting_id != "") STRING.encodeWithTag(writer, 1, value.meeting_id)
        if (value.session_id != "") STRING.encodeWithTag(writer, 2, value.session_id)
        // Unknown fields follow the known ones, so re-encoding keeps them.
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends, so the unknown bytes come first here and tag 1 last, giving
      // the same layout as the forward encoder.
      override fun encode(writer: ReverseProtoWriter, value: MeetingTranscriptionRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.session_id != "") STRING.encodeWithTag(writer, 2, value.session_id)
        if (value.meeting_id != "") STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      override fun decode(reader: ProtoReader): MeetingTranscriptionRequest {
        var meeting_id: String = ""
        var session_id: String = ""
        // If tag 1 or 2 appears more than once, the last value read replaces the earlier ones.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> meeting_id = STRING.decode(reader)
            2 -> session_id = STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MeetingTranscriptionRequest(
          meeting_id = meeting_id,
          session_id = session_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped, and both ids stay as they are.
      override fun redact(value: MeetingTranscriptionRequest): MeetingTranscriptionRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
