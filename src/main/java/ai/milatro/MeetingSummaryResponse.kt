/*
 * Holds a meeting summary, keyed by meeting and session ids, as an immutable proto3 message and
 * converts it to and from protobuf bytes through the shared ADAPTER. Size calculation and both
 * encoders skip any string equal to "", so a default field costs no bytes and decodes back to "".
 * Decoding fills the three strings by tag and keeps bytes for any other tag in unknownFields.
 * equals, hashCode and the encoders all take those unknown bytes into account.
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

class MeetingSummaryResponse(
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
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val summary: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<MeetingSummaryResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so instances come only from the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MeetingSummaryResponse) return false
    // Unknown bytes count here, so two messages with the same strings but different preserved
    // unknown fields are unequal.
    if (unknownFields != other.unknownFields) return false
    if (meeting_id != other.meeting_id) return false
    if (session_id != other.session_id) return false
    if (summary != other.summary) return false
    return true
  }

  override fun hashCode(): Int {
    // Reads the cache field inherited from Message, where 0 means not yet computed. A hash that
    // really comes out as 0 is therefore recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Multiplying by 37 before each addition makes field order matter, and Int overflow simply
      // wraps.
      result = result * 37 + meeting_id.hashCode()
      result = result * 37 + session_id.hashCode()
      result = result * 37 + summary.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "meeting_id=${sanitize(meeting_id)}"
    result += "session_id=${sanitize(session_id)}"
    result += "summary=${sanitize(summary)}"
    return result.joinToString(prefix = "MeetingSummaryResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Omitted arguments keep the current values, including the unknown bytes.
   */
  fun copy(
    meeting_id: String = this.meeting_id,
    session_id: String = this.session_id,
    summary: String = this.summary,
    unknownFields: ByteString = this.unknownFields,
  ): MeetingSummaryResponse =
      MeetingSummaryResponse(meeting_id, session_id, summary, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MeetingSummaryResponse> = object :
        ProtoAdapter<MeetingSummaryResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      MeetingSummaryResponse::class, 
      "type.googleapis.com/ai.milatro.MeetingSummaryResponse", 
      Syntax.PROTO_3, 
      null, 
      "ai/milatro.proto"
    ) {
      // Must agree byte for byte with encode, so it uses the same empty-string checks. For
      // example, a meeting_id of "abc" adds 1 key byte, 1 length byte and 3 data bytes, 5 in all,
      // on top of the unknown bytes.
      override fun encodedSize(value: MeetingSummaryResponse): Int {
        var size = value.unknownFields.size
        if (value.meeting_id != "") size += STRING.encodedSizeWithTag(1, value.meeting_id)
        if (value.session_id != "") size += STRING.encodedSizeWithTag(2, value.session_id)
        if (value.summary != "") size += STRING.encodedSizeWithTag(3, value.summary)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MeetingSummaryResponse) {
        if (value.meeting_id != "") STRING.encodeWithTag(writer, 1, value.meeting_id)
        if (value.session_id != "") STRING.encodeWithTag(writer, 2, value.session_id)
        if (value.summary != "") STRING.encodeWithTag(writer, 3, value.summary)
        // Unknown bytes are copied unchanged after the known fields.
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output from the end backward. The steps therefore run in the
      // opposite order to the forward encode, which yields the same byte sequence.
      override fun encode(writer: ReverseProtoWriter, value: MeetingSummaryResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.summary != "") STRING.encodeWithTag(writer, 3, value.summary)
        if (value.session_id != "") STRING.encodeWithTag(writer, 2, value.session_id)
        if (value.meeting_id != "") STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      override fun decode(reader: ProtoReader): MeetingSummaryResponse {
        var meeting_id: String = ""
        var session_id: String = ""
        var summary: String = ""
        // A repeated tag overwrites the earlier value, so the last one wins. forEachTag returns
        // the bytes of every tag routed to readUnknownField.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> meeting_id = STRING.decode(reader)
            2 -> session_id = STRING.decode(reader)
            3 -> summary = STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MeetingSummaryResponse(
          meeting_id = meeting_id,
          session_id = session_id,
          summary = summary,
          unknownFields = unknownFields
        )
      }

      // Clears only the unknown bytes and leaves all three strings as they are.
      override fun redact(value: MeetingSummaryResponse): MeetingSummaryResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
