/*
 * Holds a proto3 message with six string fields of two kinds. peer_id, user_id and display_name
 * default to the empty string and are left off the wire when empty. picture, custom_participant_id
 * and preset_name are nullable and are written whenever non-null, even if empty. The companion
 * ADAPTER sizes, encodes and decodes by tags 1 to 6, and each of its methods must apply the same
 * empty-versus-null rule, or encodedSize would disagree with the bytes written. Unrecognised tags
 * read by decode are kept in unknownFields and written back on encode.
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
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Because of OMIT_IDENTITY, a peer_id of "" and a peer_id missing from the input decode to the
 * same value. picture, by contrast, keeps null (absent) apart from "" (present but empty).
 */
class WaitingRoomRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
    jsonName = "peerId"
  )
  val peer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
    jsonName = "userId"
  )
  val user_id: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
    jsonName = "displayName"
  )
  val display_name: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 3
  )
  val picture: String? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 4,
    jsonName = "customParticipantId"
  )
  val custom_participant_id: String? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 5,
    jsonName = "presetName"
  )
  val preset_name: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<WaitingRoomRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Hidden from Kotlin callers and always throws AssertionError; derive changed requests through
   * copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Compares field by field, including unknownFields; the nullable fields use Kotlin ==, so null
   * equals only null.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is WaitingRoomRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (user_id != other.user_id) return false
    if (display_name != other.display_name) return false
    if (picture != other.picture) return false
    if (custom_participant_id != other.custom_participant_id) return false
    if (preset_name != other.preset_name) return false
    return true
  }

  /**
   * Computed once and cached in the base class field, with 0 standing for not yet computed. The
   * three non-null strings hash directly, and each null optional contributes 0 before the next
   * multiply by 37.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + display_name.hashCode()
      result = result * 37 + (picture?.hashCode() ?: 0)
      result = result * 37 + (custom_participant_id?.hashCode() ?: 0)
      result = result * 37 + (preset_name?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * The three non-null strings always appear, even when empty, while the optional ones appear only
   * when non-null; unknownFields are never printed.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """peer_id=${sanitize(peer_id)}"""
    result += """user_id=${sanitize(user_id)}"""
    result += """display_name=${sanitize(display_name)}"""
    if (picture != null) result += """picture=${sanitize(picture)}"""
    if (custom_participant_id != null) result +=
        """custom_participant_id=${sanitize(custom_participant_id)}"""
    if (preset_name != null) result += """preset_name=${sanitize(preset_name)}"""
    return result.joinToString(prefix = "WaitingRoomRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    peer_id: String = this.peer_id,
    user_id: String = this.user_id,
    display_name: String = this.display_name,
    picture: String? = this.picture,
    custom_participant_id: String? = this.custom_participant_id,
    preset_name: String? = this.preset_name,
    unknownFields: ByteString = this.unknownFields
  ): WaitingRoomRequest = WaitingRoomRequest(peer_id, user_id, display_name, picture,
      custom_participant_id, preset_name, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<WaitingRoomRequest> = object : ProtoAdapter<WaitingRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      WaitingRoomRequest::class, 
      "type.googleapis.com/socket.room.WaitingRoomRequest", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // Tags 1 to 3 count only when non-empty, matching the guards in both encode methods. Tags 4
      // to 6 rely on the STRING adapter sizing null as 0, so an empty but non-null picture still
      // adds 2 bytes: one key byte for tag 4 and one zero length byte.
      override fun encodedSize(`value`: WaitingRoomRequest): Int {
        var size = value.unknownFields.size
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.user_id)
        if (value.display_name != "") size +=
            ProtoAdapter.STRING.encodedSizeWithTag(3, value.display_name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.picture)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.custom_participant_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.preset_name)
        return size
      }

      // Writes in ascending tag order and appends unknownFields last; an empty display_name is
      // skipped here just as encodedSize skips it.
      override fun encode(writer: ProtoWriter, `value`: WaitingRoomRequest) {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.picture)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.custom_participant_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.preset_name)
        writer.writeBytes(value.unknownFields)
      }

      // Mirror of the forward encode: ReverseProtoWriter builds from the end, so unknownFields
      // come first and tags run from 6 down to 1 to yield the same bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: WaitingRoomRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.preset_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.custom_participant_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.picture)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      // The locals start at the same defaults as the constructor, so any tag absent from the input
      // leaves its field at "" or null.
      override fun decode(reader: ProtoReader): WaitingRoomRequest {
        var peer_id: String = ""
        var user_id: String = ""
        var display_name: String = ""
        var picture: String? = null
        var custom_participant_id: String? = null
        var preset_name: String? = null
        // Each decode call consumes one field value. Tags outside 1 to 6 go to readUnknownField,
        // so they survive a decode and re-encode round trip, and a repeated tag keeps its last
        // value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> user_id = ProtoAdapter.STRING.decode(reader)
            3 -> display_name = ProtoAdapter.STRING.decode(reader)
            4 -> picture = ProtoAdapter.STRING.decode(reader)
            5 -> custom_participant_id = ProtoAdapter.STRING.decode(reader)
            6 -> preset_name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return WaitingRoomRequest(
          peer_id = peer_id,
          user_id = user_id,
          display_name = display_name,
          picture = picture,
          custom_participant_id = custom_participant_id,
          preset_name = preset_name,
          unknownFields = unknownFields
        )
      }

      // No field is marked redacted, so this only strips unknownFields and keeps every string,
      // including display_name and picture.
      override fun redact(`value`: WaitingRoomRequest): WaitingRoomRequest =
          value.copy(unknownFields = ByteString.EMPTY)
    }
  }
}
