/*
 * Carries three optional yes/no permissions about connected meetings as protobuf bool fields 1 to
 * 3, and converts them to and from the proto3 wire format through the companion ADAPTER. A null
 * field means the permission was not sent, which is distinct from an explicit false. Decoding
 * collects unrecognised tags into unknownFields, and both encoders write them back after the known
 * fields, so they survive a round trip. equals and hashCode include those bytes; redact clears
 * them.
 */
package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import java.io.IOException
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Each Boolean is nullable so that absence can be told apart from false; true and false are both
 * encoded, and only null is skipped.
 */
public class ConnectedMeetingPermissionUpdate(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "canAlterConnectedMeetings",
    schemaIndex = 0,
  )
  public val can_alter_connected_meetings: Boolean? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "canSwitchToParentMeeting",
    schemaIndex = 1,
  )
  public val can_switch_to_parent_meeting: Boolean? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "canSwitchConnectedMeetings",
    schemaIndex = 2,
  )
  public val can_switch_connected_meetings: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConnectedMeetingPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; construct with the primary constructor or copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConnectedMeetingPermissionUpdate) return false
    // Unknown bytes are compared first, so messages that differ only in unrecognised fields are
    // unequal.
    if (unknownFields != other.unknownFields) return false
    if (can_alter_connected_meetings != other.can_alter_connected_meetings) return false
    if (can_switch_to_parent_meeting != other.can_switch_to_parent_meeting) return false
    if (can_switch_connected_meetings != other.can_switch_connected_meetings) return false
    return true
  }

  public override fun hashCode(): Int {
    // Cached in the inherited hashCode field after the first computation, with 0 meaning not yet
    // computed, so a real hash of 0 is recomputed each time. Each field is folded in with a
    // multiplier of 37, and null contributes 0.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (can_alter_connected_meetings?.hashCode() ?: 0)
      result = result * 37 + (can_switch_to_parent_meeting?.hashCode() ?: 0)
      result = result * 37 + (can_switch_connected_meetings?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    // Only non-null fields appear, for example
    // ConnectedMeetingPermissionUpdate{can_alter_connected_meetings=false} when just that one was
    // set.
    val result = mutableListOf<String>()
    if (can_alter_connected_meetings != null) result +=
        """can_alter_connected_meetings=$can_alter_connected_meetings"""
    if (can_switch_to_parent_meeting != null) result +=
        """can_switch_to_parent_meeting=$can_switch_to_parent_meeting"""
    if (can_switch_connected_meetings != null) result +=
        """can_switch_connected_meetings=$can_switch_connected_meetings"""
    return result.joinToString(prefix = "ConnectedMeetingPermissionUpdate{", separator = ", ",
        postfix = "}")
  }

  /**
   * Any argument left out keeps the current value, including the unknown bytes.
   */
  public fun copy(
    can_alter_connected_meetings: Boolean? = this.can_alter_connected_meetings,
    can_switch_to_parent_meeting: Boolean? = this.can_switch_to_parent_meeting,
    can_switch_connected_meetings: Boolean? = this.can_switch_connected_meetings,
    unknownFields: ByteString = this.unknownFields,
  ): ConnectedMeetingPermissionUpdate = ConnectedMeetingPermissionUpdate(
      can_alter_connected_meetings, can_switch_to_parent_meeting, can_switch_connected_meetings,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ConnectedMeetingPermissionUpdate> =
        object : ProtoAdapter<ConnectedMeetingPermissionUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConnectedMeetingPermissionUpdate::class, 
      "type.googleapis.com/socket.preset.ConnectedMeetingPermissionUpdate", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      public override fun encodedSize(`value`: ConnectedMeetingPermissionUpdate): Int {
        // Each non-null bool costs one key byte plus one value byte. With all three set and no
        // unknown bytes the size is 6; with only field 2 set it is 2.
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.can_alter_connected_meetings)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.can_switch_to_parent_meeting)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.can_switch_connected_meetings)
        return size
      }

      @Throws(IOException::class)
      public override fun encode(writer: ProtoWriter,
          `value`: ConnectedMeetingPermissionUpdate) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_alter_connected_meetings)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_switch_to_parent_meeting)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.can_switch_connected_meetings)
        // Unknown bytes go after the known fields, the same layout the reverse encoder produces.
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      public override fun encode(writer: ReverseProtoWriter,
          `value`: ConnectedMeetingPermissionUpdate) {
        // Written back to front because the reverse writer prepends, so the final output holds
        // fields 1, 2, 3 followed by the unknown bytes.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.can_switch_connected_meetings)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_switch_to_parent_meeting)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_alter_connected_meetings)
      }

      @Throws(IOException::class)
      public override fun decode(reader: ProtoReader): ConnectedMeetingPermissionUpdate {
        var can_alter_connected_meetings: Boolean? = null
        var can_switch_to_parent_meeting: Boolean? = null
        var can_switch_connected_meetings: Boolean? = null
        // Loops until the message ends, and a repeated known tag overwrites the earlier value. Any
        // tag other than 1 to 3 is read by readUnknownField, and those bytes are returned as
        // unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> can_alter_connected_meetings = ProtoAdapter.BOOL.decode(reader)
            2 -> can_switch_to_parent_meeting = ProtoAdapter.BOOL.decode(reader)
            3 -> can_switch_connected_meetings = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConnectedMeetingPermissionUpdate(
          can_alter_connected_meetings = can_alter_connected_meetings,
          can_switch_to_parent_meeting = can_switch_to_parent_meeting,
          can_switch_connected_meetings = can_switch_connected_meetings,
          unknownFields = unknownFields
        )
      }

      // Keeps the three permissions unchanged and removes only the unknown bytes, since no field
      // here is marked for redaction.
      public override fun redact(`value`: ConnectedMeetingPermissionUpdate):
          ConnectedMeetingPermissionUpdate = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
