/*
 * Carries an optional parent_meeting and a list of meetings, both ConnectedMeetingDump messages,
 * and converts them to and from protobuf bytes through the companion ADAPTER. parent_meeting uses
 * tag 1 and is written only when non-null; meetings uses tag 2, with one record per element.
 * Decoding assigns parent_meeting each time tag 1 appears and appends every tag-2 record. Other
 * tags are kept as raw unknownFields and written back after the known fields. Size, encoding,
 * decoding and redaction of nested values are delegated to ConnectedMeetingDump.ADAPTER.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

public class GetConnectedRoomsDumpResponse(
  @field:WireField(
    tag = 1,
    adapter = "socket.room.ConnectedMeetingDump#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "parentMeeting",
    schemaIndex = 0,
  )
  public val parent_meeting: ConnectedMeetingDump? = null,
  meetings: List<ConnectedMeetingDump> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetConnectedRoomsDumpResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "socket.room.ConnectedMeetingDump#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  /**
   * Holds what immutableCopyOf returns rather than the caller's list, so the message exposes a
   * read-only list.
   */
  public val meetings: List<ConnectedMeetingDump> = immutableCopyOf("meetings", meetings)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws and is hidden from Kotlin; use copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetConnectedRoomsDumpResponse) return false
    if (unknownFields != other.unknownFields) return false
    // Nested messages are compared with their own equals, and a null parent equals only another
    // null parent.
    if (parent_meeting != other.parent_meeting) return false
    if (meetings != other.meetings) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Fields are folded in declaration order with multiplier 37, and a null parent_meeting adds
      // 0.
      result = result * 37 + (parent_meeting?.hashCode() ?: 0)
      result = result * 37 + meetings.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Nested values print through their own toString. A null parent or an empty list is omitted.
    if (parent_meeting != null) result += """parent_meeting=$parent_meeting"""
    if (meetings.isNotEmpty()) result += """meetings=$meetings"""
    return result.joinToString(prefix = "GetConnectedRoomsDumpResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(
    parent_meeting: ConnectedMeetingDump? = this.parent_meeting,
    meetings: List<ConnectedMeetingDump> = this.meetings,
    unknownFields: ByteString = this.unknownFields,
  ): GetConnectedRoomsDumpResponse = GetConnectedRoomsDumpResponse(parent_meeting, meetings, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetConnectedRoomsDumpResponse> =
        object : ProtoAdapter<GetConnectedRoomsDumpResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetConnectedRoomsDumpResponse::class, 
      "type.googleapis.com/socket.room.GetConnectedRoomsDumpResponse", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(`value`: GetConnectedRoomsDumpResponse): Int {
        var size = value.unknownFields.size
        // Because of the null check, an absent parent adds 0 bytes. A present parent adds a tag
        // byte, a length varint and its own encoded size.
        if (value.parent_meeting != null) {
          size += ConnectedMeetingDump.ADAPTER.encodedSizeWithTag(1, value.parent_meeting)
        }
        size += ConnectedMeetingDump.ADAPTER.asRepeated().encodedSizeWithTag(2, value.meetings)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetConnectedRoomsDumpResponse) {
        if (value.parent_meeting != null) {
          ConnectedMeetingDump.ADAPTER.encodeWithTag(writer, 1, value.parent_meeting)
        }
        ConnectedMeetingDump.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.meetings)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer takes tag 2 before tag 1, so the final bytes read tag 1, then tag 2,
      // then unknown bytes, the same as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: GetConnectedRoomsDumpResponse) {
        writer.writeBytes(value.unknownFields)
        ConnectedMeetingDump.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.meetings)
        if (value.parent_meeting != null) {
          ConnectedMeetingDump.ADAPTER.encodeWithTag(writer, 1, value.parent_meeting)
        }
      }

      override fun decode(reader: ProtoReader): GetConnectedRoomsDumpResponse {
        var parent_meeting: ConnectedMeetingDump? = null
        val meetings = mutableListOf<ConnectedMeetingDump>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 replaces the earlier parent; the two values are not merged.
            1 -> parent_meeting = ConnectedMeetingDump.ADAPTER.decode(reader)
            // Each tag-2 record appends one meeting, keeping wire order.
            2 -> meetings.add(ConnectedMeetingDump.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetConnectedRoomsDumpResponse(
          parent_meeting = parent_meeting,
          meetings = meetings,
          unknownFields = unknownFields
        )
      }

      // Redacts the parent, if present, and every meeting through ConnectedMeetingDump.ADAPTER,
      // and drops unknown bytes.
      override fun redact(`value`: GetConnectedRoomsDumpResponse): GetConnectedRoomsDumpResponse = value.copy(
        parent_meeting = value.parent_meeting?.let(ConnectedMeetingDump.ADAPTER::redact),
        meetings = value.meetings.redactElements(ConnectedMeetingDump.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
