/*
 * Carries one meeting participant as five optional strings that identify the peer and its display
 * details, with null meaning the field was absent. Instances are immutable; equals and hashCode
 * cover the fields plus unknownFields, and copy changes any subset of them. The companion ADAPTER
 * is what ConnectedMeetingDump uses for each element of its participants list, so changing tags or
 * encoding here also changes that message's wire form.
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Unlike ActiveRecording, these fields are nullable. An explicitly empty string is still written
 * on the wire, while null is not.
 */
public class ConnectedMeetingPeer(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val id: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "customParticipantId",
    schemaIndex = 1,
  )
  public val custom_participant_id: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "presetId",
    schemaIndex = 2,
  )
  public val preset_id: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "displayName",
    schemaIndex = 3,
  )
  public val display_name: String? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "displayPictureUrl",
    schemaIndex = 4,
  )
  public val display_picture_url: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConnectedMeetingPeer, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConnectedMeetingPeer) return false
    // The unknown bytes compared here come from tags that decode did not recognise.
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (custom_participant_id != other.custom_participant_id) return false
    if (preset_id != other.preset_id) return false
    if (display_name != other.display_name) return false
    if (display_picture_url != other.display_picture_url) return false
    return true
  }

  override fun hashCode(): Int {
    // This is cached in super.hashCode, with 0 meaning not yet computed. Each step multiplies by
    // 37 and adds the next field's hash, with null adding 0. The same string therefore weighs 37
    // squared as preset_id but 37 as display_name, so the two peers usually hash apart.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (id?.hashCode() ?: 0)
      result = result * 37 + (custom_participant_id?.hashCode() ?: 0)
      result = result * 37 + (preset_id?.hashCode() ?: 0)
      result = result * 37 + (display_name?.hashCode() ?: 0)
      result = result * 37 + (display_picture_url?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out, so a peer with only display_name "x" prints
    // ConnectedMeetingPeer{display_name=x}.
    if (id != null) result += """id=${sanitize(id)}"""
    if (custom_participant_id != null) result += """custom_participant_id=${sanitize(custom_participant_id)}"""
    if (preset_id != null) result += """preset_id=${sanitize(preset_id)}"""
    if (display_name != null) result += """display_name=${sanitize(display_name)}"""
    if (display_picture_url != null) result += """display_picture_url=${sanitize(display_picture_url)}"""
    return result.joinToString(prefix = "ConnectedMeetingPeer{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument left out keeps this instance's value, including unknownFields; pass null to clear
   * a field.
   */
  public fun copy(
    id: String? = this.id,
    custom_participant_id: String? = this.custom_participant_id,
    preset_id: String? = this.preset_id,
    display_name: String? = this.display_name,
    display_picture_url: String? = this.display_picture_url,
    unknownFields: ByteString = this.unknownFields,
  ): ConnectedMeetingPeer = ConnectedMeetingPeer(id, custom_participant_id, preset_id, display_name, display_picture_url, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ConnectedMeetingPeer> =
        object : ProtoAdapter<ConnectedMeetingPeer>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConnectedMeetingPeer::class, 
      "type.googleapis.com/socket.room.ConnectedMeetingPeer", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(`value`: ConnectedMeetingPeer): Int {
        var size = value.unknownFields.size
        // Each call returns 0 for a null field, matching encode, which skips nulls. An empty
        // string still costs 2 bytes, one for the tag and one for the zero length.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.custom_participant_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.preset_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.display_name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.display_picture_url)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ConnectedMeetingPeer) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.custom_participant_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.preset_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.display_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.display_picture_url)
        writer.writeBytes(value.unknownFields)
      }

      // The buffer grows toward the front, so tag 5 goes in before tag 1. The result reads tags 1
      // to 5 followed by the unknown bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: ConnectedMeetingPeer) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.display_picture_url)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.display_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.preset_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.custom_participant_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      override fun decode(reader: ProtoReader): ConnectedMeetingPeer {
        var id: String? = null
        var custom_participant_id: String? = null
        var preset_id: String? = null
        var display_name: String? = null
        var display_picture_url: String? = null
        // Tags outside 1 to 5 are kept as raw bytes in unknownFields, so re-encoding a decoded
        // peer writes them back out.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            2 -> custom_participant_id = ProtoAdapter.STRING.decode(reader)
            3 -> preset_id = ProtoAdapter.STRING.decode(reader)
            4 -> display_name = ProtoAdapter.STRING.decode(reader)
            5 -> display_picture_url = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConnectedMeetingPeer(
          id = id,
          custom_participant_id = custom_participant_id,
          preset_id = preset_id,
          display_name = display_name,
          display_picture_url = display_picture_url,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; the five strings stay as they are.
      override fun redact(`value`: ConnectedMeetingPeer): ConnectedMeetingPeer = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed serialization version for the Serializable Message base.
    private const val serialVersionUID: Long = 0L
  }
}
