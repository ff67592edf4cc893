/*
 * Holds one transcript update for a meeting as an immutable Wire protobuf (proto3) message, with a
 * companion adapter that turns it into bytes and back. The encoders and the size method skip any
 * field equal to its default, so an empty string, false, zero or null speaker is never written,
 * and decoding an absent field gives back that same default. Tags the decoder does not know are
 * kept as raw bytes, written back after the known fields, included in equality and hashing, and
 * dropped by redaction. The nested speaker is handled through the TranscriptSpeaker adapter.
 */
package socket.ai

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

/**
 * The two timestamps use the unsigned 64-bit wire type but are held in a signed Long, so a wire
 * value above Long.MAX_VALUE shows up here as negative.
 */
class MeetingTranscript(
  @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", jsonName = "meetingId", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0)
  val meeting_id: String = "",
  @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 1)
  val transcript: String = "",
  @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL", jsonName = "isPartial", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2)
  val is_partial: Boolean = false,
  @field:WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 3)
  val sentence: String = "",
  @field:WireField(tag = 5, adapter = "socket.ai.TranscriptSpeaker#ADAPTER", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 4)
  val speaker: TranscriptSpeaker? = null,
  @field:WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#UINT64", jsonName = "startedAt", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 5)
  val started_at: Long = 0L,
  @field:WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#UINT64", jsonName = "endedAt", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 6)
  val ended_at: Long = 0L,
  @field:WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#FLOAT", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 7)
  val confidence: Float = 0f,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<MeetingTranscript, Nothing>(ADAPTER, unknownFields) {
  // Hidden from Kotlin callers and always throws; use copy to derive a changed instance.
  @Deprecated(level = DeprecationLevel.HIDDEN, message = "Shouldn't be used in Kotlin")
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MeetingTranscript) return false
    // Raw unknown-field bytes take part in equality, so two messages with identical known fields
    // but different unrecognised tags are not equal.
    return unknownFields == other.unknownFields
        && meeting_id == other.meeting_id
        && transcript == other.transcript
        && is_partial == other.is_partial
        && sentence == other.sentence
        && speaker == other.speaker
        && started_at == other.started_at
        && ended_at == other.ended_at
        && confidence == other.confidence
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class with 0 meaning not yet computed; a message whose hash
    // really is 0 is just recomputed on every call, which stays correct because the fields never
    // change.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + meeting_id.hashCode()
      result = result * 37 + transcript.hashCode()
      result = result * 37 + is_partial.hashCode()
      result = result * 37 + sentence.hashCode()
      result = result * 37 + (speaker?.hashCode() ?: 0)
      result = result * 37 + started_at.hashCode()
      result = result * 37 + ended_at.hashCode()
      result = result * 37 + confidence.hashCode()
      super.hashCode = result
    }
    return result
  }

  // Strings pass through sanitize before being joined into the MeetingTranscript{...} form.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """meeting_id=${sanitize(meeting_id)}"""
    result += """transcript=${sanitize(transcript)}"""
    result += """is_partial=$is_partial"""
    result += """sentence=${sanitize(sentence)}"""
    // A null speaker is left out of the text entirely, while every other field is always listed,
    // even at its default.
    if (speaker != null) result += """speaker=$speaker"""
    result += """started_at=$started_at"""
    result += """ended_at=$ended_at"""
    result += """confidence=$confidence"""
    return result.joinToString(prefix = "MeetingTranscript{", separator = ", ", postfix = "}")
  }

  // Builds a new instance; any argument left out keeps this message's value, including its unknown
  // fields.
  fun copy(
    meeting_id: String = this.meeting_id,
    transcript: String = this.transcript,
    is_partial: Boolean = this.is_partial,
    sentence: String = this.sentence,
    speaker: TranscriptSpeaker? = this.speaker,
    started_at: Long = this.started_at,
    ended_at: Long = this.ended_at,
    confidence: Float = this.confidence,
    unknownFields: ByteString = this.unknownFields
  ): MeetingTranscript = MeetingTranscript(meeting_id, transcript, is_partial, sentence, speaker, started_at,
      ended_at, confidence, unknownFields)

  companion object {
    // Adapter shared by the message constructor, nested encoding and callers; LENGTH_DELIMITED
    // because the message is framed by a byte length when embedded, and the type URL identifies it
    // when packed inside a protobuf Any.
    @JvmField
    val ADAPTER: ProtoAdapter<MeetingTranscript> = object : ProtoAdapter<MeetingTranscript>(
      FieldEncoding.LENGTH_DELIMITED, 
      MeetingTranscript::class, 
      "type.googleapis.com/socket.ai.MeetingTranscript", 
      Syntax.PROTO_3, 
      null, 
      "socket/ai.proto"
    ) {
      // Must apply the same skip conditions as both encode methods, or the length prefixes written
      // for this message will not match its bytes. Example: meeting_id "m1" with is_partial true
      // gives 4 bytes for tag 1 (key, length, two chars) plus 2 for tag 3 (key, value), 6 in all.
      override fun encodedSize(value: MeetingTranscript): Int {
        var size = value.unknownFields.size
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.meeting_id)
        if (value.transcript != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.transcript)
        if (value.is_partial != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.is_partial)
        if (value.sentence != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.sentence)
        if (value.speaker != null) size += TranscriptSpeaker.ADAPTER.encodedSizeWithTag(5, value.speaker)
        if (value.started_at != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(6, value.started_at)
        if (value.ended_at != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(7, value.ended_at)
        if (!value.confidence.equals(0f)) size += ProtoAdapter.FLOAT.encodedSizeWithTag(8, value.confidence)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MeetingTranscript) {
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
        if (value.transcript != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.transcript)
        if (value.is_partial != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.is_partial)
        if (value.sentence != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.sentence)
        if (value.speaker != null) TranscriptSpeaker.ADAPTER.encodeWithTag(writer, 5, value.speaker)
        if (value.started_at != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 6, value.started_at)
        if (value.ended_at != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.ended_at)
        if (!value.confidence.equals(0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 8, value.confidence)
        // Unknown fields go last so their bytes follow the known ones, matching the reverse
        // encoder's output.
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields are written from tag 8 down to
      // tag 1 with unknown fields first; the finished bytes come out in the same order as the
      // forward encoder's.
      override fun encode(writer: ReverseProtoWriter, value: MeetingTranscript) {
        writer.writeBytes(value.unknownFields)
        if (!value.confidence.equals(0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 8, value.confidence)
        if (value.ended_at != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.ended_at)
        if (value.started_at != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 6, value.started_at)
        if (value.speaker != null) TranscriptSpeaker.ADAPTER.encodeWithTag(writer, 5, value.speaker)
        if (value.sentence != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.sentence)
        if (value.is_partial != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.is_partial)
        if (value.transcript != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.transcript)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      // Each local starts at its default so a field missing from the input decodes to the value
      // encode would have skipped.
      override fun decode(reader: ProtoReader): MeetingTranscript {
        var meeting_id: String = ""
        var transcript: String = ""
        var is_partial: Boolean = false
        var sentence: String = ""
        var speaker: TranscriptSpeaker? = null
        var started_at: Long = 0L
        var ended_at: Long = 0L
        var confidence: Float = 0f
        // forEachTag walks every tag until the end of this message and returns the bytes gathered
        // by readUnknownField for unrecognised tags.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If a tag appears more than once, the later value replaces the earlier one; for tag 5
            // that means a whole new speaker, not a merge.
            1 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            2 -> transcript = ProtoAdapter.STRING.decode(reader)
            3 -> is_partial = ProtoAdapter.BOOL.decode(reader)
            4 -> sentence = ProtoAdapter.STRING.decode(reader)
            5 -> speaker = TranscriptSpeaker.ADAPTER.decode(reader)
            6 -> started_at = ProtoAdapter.UINT64.decode(reader)
            7 -> ended_at = ProtoAdapter.UINT64.decode(reader)
            8 -> confidence = ProtoAdapter.FLOAT.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MeetingTranscript(
          meeting_id = meeting_id,
          transcript = transcript,
          is_partial = is_partial,
          sentence = sentence,
          speaker = speaker,
          started_at = started_at,
          ended_at = ended_at,
          confidence = confidence,
          unknownFields = unknownFields
        )
      }

      // Clears unknown bytes, since their contents cannot be checked, and redacts the nested
      // speaker through its own adapter; the other fields are copied unchanged.
      override fun redact(value: MeetingTranscript): MeetingTranscript = value.copy(
        speaker = value.speaker?.let(TranscriptSpeaker.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed serialization version for Java serialization of the message.
    private const val serialVersionUID: Long = 0L
  }
}
