/*
 * Room is an immutable proto3 message for one room: an id, a title, two creation times, a repeated
 * list of active recordings, an optional uuid, and the raw bytes of any fields it does not
 * recognize. Its companion ADAPTER turns it into wire bytes and back. encodedSize and both encode
 * methods apply the same rule for skipping default values, so the size they report matches the
 * bytes they write. decode reads tags into locals and then calls the constructor. equals and
 * hashCode cover every field, including unknownFields, and redact builds a copy through copy.
 */
package socket.room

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
import com.squareup.wire.internal.sanitize
import java.time.Instant
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * room_id, title and created_at are OMIT_IDENTITY, so they are left off the wire when they hold ""
 * or 0, and after decoding an empty value cannot be told apart from an absent one.
 * obsolete_created_at and room_uuid are nullable and are written only when they are non-null.
 */
public class Room(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "roomId",
    schemaIndex = 0,
  )
  val room_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val title: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INSTANT",
    jsonName = "obsoleteCreatedAt",
    schemaIndex = 2,
  )
  val obsolete_created_at: Instant? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "createdAt",
    schemaIndex = 3,
  )
  val created_at: Long = 0L,
  active_recordings: List<ActiveRecording> = emptyList(),
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "roomUuid",
    schemaIndex = 5,
  )
  val room_uuid: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Room, Nothing>(ADAPTER, unknownFields) {
  /**
   * The annotation sits on the body property rather than the constructor parameter, because the
   * parameter passes through immutableCopyOf first; schemaIndex 4 keeps the property between
   * created_at and room_uuid in schema order.
   */
  @field:WireField(
    tag = 5,
    adapter = "socket.room.ActiveRecording#ADAPTER",
    label = WireField.Label.REPEATED,
    jsonName = "activeRecordings",
    schemaIndex = 4,
  )
  /**
   * The caller's list is copied, so later changes to it cannot change this message; decode depends
   * on this, since it passes in the MutableList it filled.
   */
  val active_recordings: List<ActiveRecording> = immutableCopyOf("active_recordings",
      active_recordings)

  /**
   * newBuilder is hidden from Kotlin callers and throws AssertionError on any call; use copy to
   * change fields.
   */
  @Deprecated(level = DeprecationLevel.HIDDEN, message = "Shouldn't be used in Kotlin")
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields is compared first, so two Rooms with the same known fields but different
   * unrecognized bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Room) return false
    if (unknownFields != other.unknownFields) return false
    if (room_id != other.room_id) return false
    if (title != other.title) return false
    if (obsolete_created_at != other.obsolete_created_at) return false
    if (created_at != other.created_at) return false
    if (active_recordings != other.active_recordings) return false
    if (room_uuid != other.room_uuid) return false
    return true
  }

  /**
   * The inherited hashCode field is a cache in which 0 means not yet computed; a hash that really
   * comes out as 0 is worked out again on every call, and the multiply-by-37 chain wraps silently
   * on Int overflow.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + room_id.hashCode()
      result = result * 37 + title.hashCode()
      result = result * 37 + (obsolete_created_at?.hashCode() ?: 0)
      result = result * 37 + created_at.hashCode()
      result = result * 37 + active_recordings.hashCode()
      result = result * 37 + (room_uuid?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Strings go through sanitize. A null timestamp, a null uuid and an empty recordings list are
   * left out, while room_id, title and created_at are printed even when they hold defaults.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """room_id=${sanitize(room_id)}"""
    result += """title=${sanitize(title)}"""
    if (obsolete_created_at != null) result += """obsolete_created_at=$obsolete_created_at"""
    result += """created_at=$created_at"""
    if (active_recordings.isNotEmpty()) result += """active_recordings=$active_recordings"""
    if (room_uuid != null) result += """room_uuid=${sanitize(room_uuid)}"""
    return result.joinToString(prefix = "Room{", separator = ", ", postfix = "}")
  }

  /**
   * A list given here goes through the constructor's immutableCopyOf again; unknownFields is kept
   * unless it is replaced.
   */
  public fun copy(
    room_id: String = this.room_id,
    title: String = this.title,
    obsolete_created_at: Instant? = this.obsolete_created_at,
    created_at: Long = this.created_at,
    active_recordings: List<ActiveRecording> = this.active_recordings,
    room_uuid: String? = this.room_uuid,
    unknownFields: ByteString = this.unknownFields,
  ): Room = Room(room_id, title, obsolete_created_at, created_at, active_recordings, room_uuid,
      unknownFields)

  public companion object {
    // @JvmField lets Java read ADAPTER as a static field; the type URL is the name used when the
    // message is packed into an Any.
    @JvmField
    public val ADAPTER: ProtoAdapter<Room> = object :
        ProtoAdapter<Room>(
      FieldEncoding.LENGTH_DELIMITED, 
      Room::class, 
      "type.googleapis.com/socket.room.Room", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // The same default checks as encode must apply here, or the length prefix written for a
      // nested Room would be wrong; for example, a Room with only title "ab" has size 4: one key
      // byte, one length byte and two data bytes.
      public override fun encodedSize(`value`: Room): Int {
        var size = value.unknownFields.size
        if (value.room_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.room_id)
        if (value.title != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.title)
        // No null check is needed here, because Wire's encodedSizeWithTag returns 0 for a null
        // value, just as encodeWithTag writes nothing for null.
        size += ProtoAdapter.INSTANT.encodedSizeWithTag(3, value.obsolete_created_at)
        if (value.created_at != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(4,
            value.created_at)
        // Each element adds its own key, length and body, and an empty list adds 0.
        size += ActiveRecording.ADAPTER.asRepeated().encodedSizeWithTag(5, value.active_recordings)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.room_uuid)
        return size
      }

      // Fields are written in ascending tag order, with unknownFields last, so re-encoding a
      // decoded Room keeps fields this code does not know.
      public override fun encode(writer: ProtoWriter, `value`: Room): Unit {
        if (value.room_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.room_id)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        ProtoAdapter.INSTANT.encodeWithTag(writer, 3, value.obsolete_created_at)
        if (value.created_at != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.created_at)
        ActiveRecording.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.active_recordings)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.room_uuid)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds the output from the end backwards, so the calls run in reverse
      // tag order, with unknownFields first, to give the same byte layout as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: Room): Unit {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.room_uuid)
        ActiveRecording.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.active_recordings)
        if (value.created_at != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.created_at)
        ProtoAdapter.INSTANT.encodeWithTag(writer, 3, value.obsolete_created_at)
        if (value.title != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        if (value.room_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.room_id)
      }

      // The locals start at proto3 defaults, so a tag missing from the input leaves its field at
      // the default. For tags 1–4 and 6, a repeated tag means the last value wins, while each
      // occurrence of tag 5 appends one recording. forEachTag collects skipped tags into the
      // ByteString it returns.
      public override fun decode(reader: ProtoReader): Room {
        var room_id: String = ""
        var title: String = ""
        var obsolete_created_at: Instant? = null
        var created_at: Long = 0L
        val active_recordings: MutableList<ActiveRecording> = mutableListOf()
        var room_uuid: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> room_id = ProtoAdapter.STRING.decode(reader)
            2 -> title = ProtoAdapter.STRING.decode(reader)
            3 -> obsolete_created_at = ProtoAdapter.INSTANT.decode(reader)
            4 -> created_at = ProtoAdapter.UINT64.decode(reader)
            5 -> active_recordings.add(ActiveRecording.ADAPTER.decode(reader))
            6 -> room_uuid = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Room(
          room_id = room_id,
          title = title,
          obsolete_created_at = obsolete_created_at,
          created_at = created_at,
          active_recordings = active_recordings,
          room_uuid = room_uuid,
          unknownFields = unknownFields
        )
      }

      // Only the timestamp and each recording go through their adapters' redact; room_id, title,
      // created_at and room_uuid are kept as they are, and unknown bytes are dropped.
      public override fun redact(`value`: Room): Room = value.copy(
        obsolete_created_at = value.obsolete_created_at?.let(ProtoAdapter.INSTANT::redact),
        active_recordings = value.active_recordings.redactElements(ActiveRecording.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
