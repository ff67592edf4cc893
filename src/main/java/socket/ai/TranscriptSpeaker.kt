/*
 * Holds one speaker's four string identifiers as an immutable proto3 message and converts it to
 * and from protobuf bytes. The companion ADAPTER is handed to the Message base and does the byte
 * work. encodedSize and both encode methods skip empty strings. decode accepts tags in any order
 * and sends tags it doesn't know into unknownFields, so they survive a decode-encode round trip.
 * equals, hashCode and copy all take unknownFields into account as well as the four strings.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Every field defaults to the empty string, the proto3 identity value, which OMIT_IDENTITY leaves
 * off the wire; an explicitly empty value and an absent one therefore decode to the same object.
 */
class TranscriptSpeaker(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "peerId",
    schemaIndex = 0,
  )
  public val peer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "participantId",
    schemaIndex = 1,
  )
  public val participant_id: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "customParticipantId",
    schemaIndex = 2,
  )
  public val custom_participant_id: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "displayName",
    schemaIndex = 3,
  )
  public val display_name: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<TranscriptSpeaker, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This always throws AssertionError, so new values must come from the constructor or copy; the
   * HIDDEN level keeps Kotlin callers from seeing it at all.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields are compared too, so two messages with identical strings but different preserved
   * unknown bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TranscriptSpeaker) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (participant_id != other.participant_id) return false
    if (custom_participant_id != other.custom_participant_id) return false
    if (display_name != other.display_name) return false
    return true
  }

  /**
   * The result is cached in the base class's hashCode field, with 0 meaning not yet computed; a
   * combination that genuinely hashes to 0 is recomputed on every call. Fields fold in with
   * multiplier 37, starting from unknownFields.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + participant_id.hashCode()
      result = result * 37 + custom_participant_id.hashCode()
      result = result * 37 + display_name.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Each value passes through sanitize before printing, and unknownFields are not shown.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """peer_id=${sanitize(peer_id)}"""
    result += """participant_id=${sanitize(participant_id)}"""
    result += """custom_participant_id=${sanitize(custom_participant_id)}"""
    result += """display_name=${sanitize(display_name)}"""
    return result.joinToString(prefix = "TranscriptSpeaker{", separator = ", ", postfix = "}")
  }

  /**
   * Omitted arguments keep the current values, including unknownFields; redact relies on this to
   * replace only that one field.
   */
  public fun copy(
    peer_id: String = this.peer_id,
    participant_id: String = this.participant_id,
    custom_participant_id: String = this.custom_participant_id,
    display_name: String = this.display_name,
    unknownFields: ByteString = this.unknownFields,
  ): TranscriptSpeaker = TranscriptSpeaker(peer_id, participant_id, custom_participant_id,
      display_name, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<TranscriptSpeaker> = object :
        ProtoAdapter<TranscriptSpeaker>(
      FieldEncoding.LENGTH_DELIMITED, 
      TranscriptSpeaker::class, 
      "type.googleapis.com/socket.ai.TranscriptSpeaker", 
      Syntax.PROTO_3, 
      null, 
      "socket/ai.proto"
    ) {
      // This must equal the number of bytes encode writes. For example, peer_id "ab" alone costs 1
      // tag byte + 1 length byte + 2 data bytes = 4, plus the size of unknownFields.
      public override fun encodedSize(`value`: TranscriptSpeaker): Int {
        var size = value.unknownFields.size
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        if (value.participant_id != "") size +=
            ProtoAdapter.STRING.encodedSizeWithTag(2, value.participant_id)
        if (value.custom_participant_id != "") size +=
            ProtoAdapter.STRING.encodedSizeWithTag(3, value.custom_participant_id)
        if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4,
            value.display_name)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: TranscriptSpeaker) {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
            value.participant_id)
        if (value.custom_participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.custom_participant_id)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 4,
            value.display_name)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields go in backwards with
      // unknownFields first. The final bytes then match the forward encode's order: tags 1 to 4,
      // then unknown bytes.
      public override fun encode(writer: ReverseProtoWriter, `value`: TranscriptSpeaker) {
        writer.writeBytes(value.unknownFields)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 4,
            value.display_name)
        if (value.custom_participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.custom_participant_id)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
            value.participant_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      // Locals start empty so absent tags yield defaults; if a tag repeats, the last occurrence
      // wins.
      public override fun decode(reader: ProtoReader): TranscriptSpeaker {
        var peer_id: String = ""
        var participant_id: String = ""
        var custom_participant_id: String = ""
        var display_name: String = ""
        // forEachTag returns the bytes that readUnknownField gathered for any tag outside 1 to 4.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> participant_id = ProtoAdapter.STRING.decode(reader)
            3 -> custom_participant_id = ProtoAdapter.STRING.decode(reader)
            4 -> display_name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TranscriptSpeaker(
          peer_id = peer_id,
          participant_id = participant_id,
          custom_participant_id = custom_participant_id,
          display_name = display_name,
          unknownFields = unknownFields
        )
      }

      // All four strings are kept, since none is marked redacted; only the preserved unknown bytes
      // are dropped.
      public override fun redact(`value`: TranscriptSpeaker): TranscriptSpeaker =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    // A fixed value for Java serialization, so changes to the class don't alter the serialized
    // form's identifier.
    private const val serialVersionUID: Long = 0L
  }
}
