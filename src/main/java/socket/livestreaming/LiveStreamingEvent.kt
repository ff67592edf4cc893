/*
 * Holds one live-streaming event as a proto3 message and converts it to and from the protobuf wire
 * format. Nine string fields default to empty and one boolean flag is nullable, while bytes for
 * tags this class does not know are kept in unknownFields so they survive a decode and re-encode.
 * The companion ADAPTER does all serialisation: encodedSize, the two encode methods and decode
 * must agree on the same tag numbers 1 to 10 and the same rule of leaving out empty strings and a
 * null flag. Instances are immutable, so changes are made through copy.
 */
package socket.livestreaming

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
import java.io.IOException

/**
 * Each string property uses OMIT_IDENTITY, so an empty string is never written and a missing tag
 * decodes back to the empty string; sending "" and not sending the field cannot be told apart.
 * manual_ingest has no such label and is nullable, so null, false and true are three distinct
 * states.
 */
class LiveStreamingEvent(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "livestreamId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val livestream_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "errMessage",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val err_message: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val name: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "meetingId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val meeting_id: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "playbackUrl",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  val playback_url: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "orgId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  val org_id: String = "",
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "roomName",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 6,
  )
  val room_name: String = "",
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "roomUuid",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  val room_uuid: String = "",
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 8,
  )
  val status: String = "",
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "manualIngest",
    schemaIndex = 9,
  )
  val manual_ingest: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<LiveStreamingEvent, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Always throws, so Kotlin callers must build changed instances with copy rather than a builder.
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Compares unknownFields before the named fields, so two events with identical fields but
  // different unrecognised bytes are not equal.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LiveStreamingEvent) return false
    if (unknownFields != other.unknownFields) return false
    if (livestream_id != other.livestream_id) return false
    if (err_message != other.err_message) return false
    if (name != other.name) return false
    if (meeting_id != other.meeting_id) return false
    if (playback_url != other.playback_url) return false
    if (org_id != other.org_id) return false
    if (room_name != other.room_name) return false
    if (room_uuid != other.room_uuid) return false
    if (status != other.status) return false
    if (manual_ingest != other.manual_ingest) return false
    return true
  }

  // Caches the result in the inherited hashCode field, using 0 to mean not yet computed; a result
  // that happens to be 0 is recomputed on each call, which gives the same value. Field order here
  // must match equals so equal events hash alike.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + livestream_id.hashCode()
      result = result * 37 + err_message.hashCode()
      result = result * 37 + name.hashCode()
      result = result * 37 + meeting_id.hashCode()
      result = result * 37 + playback_url.hashCode()
      result = result * 37 + org_id.hashCode()
      result = result * 37 + room_name.hashCode()
      result = result * 37 + room_uuid.hashCode()
      result = result * 37 + status.hashCode()
      // A null flag contributes 0, so null and any value hashing to 0 mix the same way.
      result = result * 37 + (manual_ingest?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  // String fields pass through sanitize before joining, so text containing separators cannot be
  // mistaken for field boundaries.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """livestream_id=${sanitize(livestream_id)}"""
    result += """err_message=${sanitize(err_message)}"""
    result += """name=${sanitize(name)}"""
    result += """meeting_id=${sanitize(meeting_id)}"""
    result += """playback_url=${sanitize(playback_url)}"""
    result += """org_id=${sanitize(org_id)}"""
    result += """room_name=${sanitize(room_name)}"""
    result += """room_uuid=${sanitize(room_uuid)}"""
    result += """status=${sanitize(status)}"""
    // Left out when null, so the output shows whether the flag was ever set; false still prints as
    // manual_ingest=false.
    if (manual_ingest != null) result += """manual_ingest=$manual_ingest"""
    return result.joinToString(prefix = "LiveStreamingEvent{", separator = ", ", postfix = "}")
  }

  // Any argument left out keeps this instance's value, including unknownFields, so a copy
  // re-encodes the same unrecognised bytes.
  fun copy(
    livestream_id: String = this.livestream_id,
    err_message: String = this.err_message,
    name: String = this.name,
    meeting_id: String = this.meeting_id,
    playback_url: String = this.playback_url,
    org_id: String = this.org_id,
    room_name: String = this.room_name,
    room_uuid: String = this.room_uuid,
    status: String = this.status,
    manual_ingest: Boolean? = this.manual_ingest,
    unknownFields: ByteString = this.unknownFields
  ): LiveStreamingEvent = LiveStreamingEvent(livestream_id, err_message, name, meeting_id,
      playback_url, org_id, room_name, room_uuid, status, manual_ingest, unknownFields)

  companion object {
    // Exposed as a static field for Java callers.
    @JvmField
    val ADAPTER: ProtoAdapter<LiveStreamingEvent> = object : ProtoAdapter<LiveStreamingEvent>(
      FieldEncoding.LENGTH_DELIMITED, 
      LiveStreamingEvent::class, 
      "type.googleapis.com/socket.livestreaming.LiveStreamingEvent", 
      Syntax.PROTO_3, 
      null, 
      "socket/livestreaming.proto"
    ) {
      // Must count exactly what encode writes. For example, only livestream_id "ab" set gives 1
      // tag byte + 1 length byte + 2 data bytes = 4, plus the size of unknownFields.
      override fun encodedSize(value: LiveStreamingEvent): Int {
        var size = value.unknownFields.size
        if (value.livestream_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.livestream_id)
        if (value.err_message != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.err_message)
        if (value.name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.name)
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.meeting_id)
        if (value.playback_url != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.playback_url)
        if (value.org_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.org_id)
        if (value.room_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.room_name)
        if (value.room_uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.room_uuid)
        if (value.status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.status)
        // The BOOL size with a null value adds 0, which matches encode writing nothing for null.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(10, value.manual_ingest)
        return size
      }

      // Writes fields in ascending tag order and appends the unknown bytes last, so a decode
      // followed by an encode places unrecognised data after the known fields.
      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: LiveStreamingEvent) {
        if (value.livestream_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.livestream_id)
        if (value.err_message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.err_message)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meeting_id)
        if (value.playback_url != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.playback_url)
        if (value.org_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.org_id)
        if (value.room_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.room_name)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.room_uuid)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.status)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.manual_ingest)
        // Written unchanged and not re-parsed; these bytes already hold their own tags.
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer builds its output from the end backwards, so fields are written from tag
      // 10 down to 1 with unknownFields first; the final bytes come out in the same order as the
      // forward encode.
      @Throws(IOException::class)
      override fun encode(writer: ReverseProtoWriter, value: LiveStreamingEvent) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.manual_ingest)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.status)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.room_uuid)
        if (value.room_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.room_name)
        if (value.org_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.org_id)
        if (value.playback_url != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.playback_url)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.meeting_id)
        if (value.name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name)
        if (value.err_message != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.err_message)
        if (value.livestream_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.livestream_id)
      }

      // Starts every field at its default, then lets each tag found in the input overwrite it; a
      // field whose tag is absent keeps the default.
      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): LiveStreamingEvent {
        var livestream_id: String = ""
        var err_message: String = ""
        var name: String = ""
        var meeting_id: String = ""
        var playback_url: String = ""
        var org_id: String = ""
        var room_name: String = ""
        var room_uuid: String = ""
        var status: String = ""
        // Starts as null rather than false so an event without tag 10 stays distinguishable from
        // one that sent false.
        var manual_ingest: Boolean? = null
        // forEachTag reads until the message ends and returns whatever readUnknownField collected
        // as a ByteString. If a known tag appears twice, the later assignment wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> livestream_id = ProtoAdapter.STRING.decode(reader)
            2 -> err_message = ProtoAdapter.STRING.decode(reader)
            3 -> name = ProtoAdapter.STRING.decode(reader)
            4 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            5 -> playback_url = ProtoAdapter.STRING.decode(reader)
            6 -> org_id = ProtoAdapter.STRING.decode(reader)
            7 -> room_name = ProtoAdapter.STRING.decode(reader)
            8 -> room_uuid = ProtoAdapter.STRING.decode(reader)
            9 -> status = ProtoAdapter.STRING.decode(reader)
            // Any tag other than 1 to 10 is kept as raw bytes instead of causing an error, so
            // newer senders with extra fields still decode.
            10 -> manual_ingest = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Named arguments keep each local tied to its property, so reordering the constructor
        // parameters cannot swap two string values.
        return LiveStreamingEvent(
          livestream_id = livestream_id,
          err_message = err_message,
          name = name,
          meeting_id = meeting_id,
          playback_url = playback_url,
          org_id = org_id,
          room_name = room_name,
          room_uuid = room_uuid,
          status = status,
          manual_ingest = manual_ingest,
          unknownFields = unknownFields
        )
      }

      // Removes only the unknown bytes; no property is marked for redaction, so every named value,
      // including err_message and playback_url, stays in the result.
      override fun redact(value: LiveStreamingEvent): LiveStreamingEvent = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Sets a fixed serialization version id for this class.
    private const val serialVersionUID: Long = 0L
  }
}
