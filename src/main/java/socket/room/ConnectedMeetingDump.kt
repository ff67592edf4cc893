/*
 * Describes a connected meeting as an optional id and title plus a list of participant messages,
 * each handled through ConnectedMeetingPeer.ADAPTER. The scalar fields are nullable, with null
 * meaning absent, while participants is never null and defaults to empty. The companion ADAPTER
 * sizes, writes and reads the message with one nested length-delimited record per participant, and
 * its redact clears unknown bytes both here and in each participant.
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class ConnectedMeetingDump(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val id: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  public val title: String? = null,
  participants: List<ConnectedMeetingPeer> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConnectedMeetingDump, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 3,
    adapter = "socket.room.ConnectedMeetingPeer#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 2,
  )
  /**
   * Only the result of immutableCopyOf becomes the property. The constructor parameter, such as
   * the mutable list built in decode, is not stored.
   */
  public val participants: List<ConnectedMeetingPeer> =
      immutableCopyOf("participants", participants)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConnectedMeetingDump) return false
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (title != other.title) return false
    // List equality goes element by element in order, so the same peers in a different order make
    // the messages unequal.
    if (participants != other.participants) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // This is cached in super.hashCode, with 0 meaning not computed. A null id or title
    // contributes 0 before the next multiply by 37.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (id?.hashCode() ?: 0)
      result = result * 37 + (title?.hashCode() ?: 0)
      result = result * 37 + participants.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (id != null) result += """id=${sanitize(id)}"""
    if (title != null) result += """title=${sanitize(title)}"""
    // Participants print through their own toString, and the list is left out when empty. Null id
    // and title are omitted too, so a default instance prints ConnectedMeetingDump{}.
    if (participants.isNotEmpty()) result += """participants=$participants"""
    return result.joinToString(prefix = "ConnectedMeetingDump{", separator = ", ", postfix = "}")
  }

  public fun copy(
    id: String? = this.id,
    title: String? = this.title,
    participants: List<ConnectedMeetingPeer> = this.participants,
    unknownFields: ByteString = this.unknownFields,
  ): ConnectedMeetingDump = ConnectedMeetingDump(id, title, participants, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ConnectedMeetingDump> =
        object : ProtoAdapter<ConnectedMeetingDump>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConnectedMeetingDump::class, 
      "type.googleapis.com/socket.room.ConnectedMeetingDump", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(`value`: ConnectedMeetingDump): Int {
        var size = value.unknownFields.size
        // encodedSizeWithTag gives 0 for a null value, matching encode, which writes nothing for
        // null.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.title)
        // Each participant counts as a separate tag-3 record with its own length prefix, so two
        // peers add two records.
        size += ConnectedMeetingPeer.ADAPTER.asRepeated().encodedSizeWithTag(3, value.participants)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ConnectedMeetingDump) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        ConnectedMeetingPeer.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.participants)
        writer.writeBytes(value.unknownFields)
      }

      // The steps run from last to first, so the finished bytes read id, title, participants, then
      // unknown bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: ConnectedMeetingDump) {
        writer.writeBytes(value.unknownFields)
        ConnectedMeetingPeer.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.participants)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      override fun decode(reader: ProtoReader): ConnectedMeetingDump {
        var id: String? = null
        var title: String? = null
        val participants = mutableListOf<ConnectedMeetingPeer>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            2 -> title = ProtoAdapter.STRING.decode(reader)
            // Each tag-3 record appends one peer, so participants keep their wire order. A
            // repeated id or title keeps the last value read.
            3 -> participants.add(ConnectedMeetingPeer.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return ConnectedMeetingDump(
          id = id,
          title = title,
          participants = participants,
          unknownFields = unknownFields
        )
      }

      // Unlike the flat messages, this also descends into every participant through
      // ConnectedMeetingPeer.ADAPTER.
      override fun redact(`value`: ConnectedMeetingDump): ConnectedMeetingDump = value.copy(
        participants = value.participants.redactElements(ConnectedMeetingPeer.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
