/*
 * Holds a peer record: ids, display name, stage type, preset, picture URL, waitlist state and
 * nested PeerFlags. It converts the record to and from the protobuf wire format through ADAPTER.
 * Two presence rules coexist: peer_id, user_id, display_name, waitlisted and flags are left off
 * the wire at their defaults ("", false or null), while stage_type and the three nullable strings
 * are written whenever non-null, so an explicit empty string there still travels. encodedSize and
 * both encode methods must apply identical conditions, or length prefixes of enclosing messages
 * will be wrong. Decode keeps unrecognised stage values as unknown bytes, and redact recurses into
 * flags.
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

public class Peer(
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
    jsonName = "userId",
    schemaIndex = 1,
  )
  public val user_id: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "displayName",
    schemaIndex = 2,
  )
  public val display_name: String = "",
  @field:WireField(
    tag = 4,
    adapter = "socket.room.StageType#ADAPTER",
    jsonName = "stageType",
    schemaIndex = 3,
  )
  public val stage_type: StageType? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "customParticipantId",
    schemaIndex = 4,
  )
  public val custom_participant_id: String? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "presetId",
    schemaIndex = 5,
  )
  public val preset_id: String? = null,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "displayPictureUrl",
    schemaIndex = 6,
  )
  public val display_picture_url: String? = null,
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  public val waitlisted: Boolean = false,
  @field:WireField(
    tag = 9,
    adapter = "socket.room.PeerFlags#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 8,
  )
  public val flags: PeerFlags? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Peer, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Every field is compared along with the unknown bytes; stage_type and flags use their own
  // equals.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Peer) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (user_id != other.user_id) return false
    if (display_name != other.display_name) return false
    if (stage_type != other.stage_type) return false
    if (custom_participant_id != other.custom_participant_id) return false
    if (preset_id != other.preset_id) return false
    if (display_picture_url != other.display_picture_url) return false
    if (waitlisted != other.waitlisted) return false
    if (flags != other.flags) return false
    return true
  }

  // Each field folds in as result * 37 plus its hash, with null giving 0; the value is cached in
  // super.hashCode, where 0 means not yet computed.
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + display_name.hashCode()
      result = result * 37 + (stage_type?.hashCode() ?: 0)
      result = result * 37 + (custom_participant_id?.hashCode() ?: 0)
      result = result * 37 + (preset_id?.hashCode() ?: 0)
      result = result * 37 + (display_picture_url?.hashCode() ?: 0)
      result = result * 37 + waitlisted.hashCode()
      result = result * 37 + (flags?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  // peer_id, user_id, display_name and waitlisted are always listed, even at their defaults, while
  // the nullable fields appear only when set.
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """peer_id=${sanitize(peer_id)}"""
    result += """user_id=${sanitize(user_id)}"""
    result += """display_name=${sanitize(display_name)}"""
    if (stage_type != null) result += """stage_type=$stage_type"""
    if (custom_participant_id != null) result += """custom_participant_id=${sanitize(custom_participant_id)}"""
    if (preset_id != null) result += """preset_id=${sanitize(preset_id)}"""
    if (display_picture_url != null) result += """display_picture_url=${sanitize(display_picture_url)}"""
    result += """waitlisted=$waitlisted"""
    if (flags != null) result += """flags=$flags"""
    return result.joinToString(prefix = "Peer{", separator = ", ", postfix = "}")
  }

  // Any argument left out keeps its current value, including unknownFields.
  public fun copy(
    peer_id: String = this.peer_id,
    user_id: String = this.user_id,
    display_name: String = this.display_name,
    stage_type: StageType? = this.stage_type,
    custom_participant_id: String? = this.custom_participant_id,
    preset_id: String? = this.preset_id,
    display_picture_url: String? = this.display_picture_url,
    waitlisted: Boolean = this.waitlisted,
    flags: PeerFlags? = this.flags,
    unknownFields: ByteString = this.unknownFields,
  ): Peer = Peer(peer_id, user_id, display_name, stage_type, custom_participant_id, preset_id, display_picture_url, waitlisted, flags, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<Peer> = object : ProtoAdapter<Peer>(
      FieldEncoding.LENGTH_DELIMITED, 
      Peer::class, 
      "type.googleapis.com/socket.room.Peer", 
      PROTO_3, 
      null, 
      "socket/room/room.proto"
    ) {
      // Mirrors the guards in both encode methods; e.g. waitlisted true adds 2 bytes (the tag-8
      // key plus a one-byte varint) and false adds nothing.
      override fun encodedSize(`value`: Peer): Int {
        var size = value.unknownFields.size
        if (value.peer_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        }
        if (value.user_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.user_id)
        }
        if (value.display_name != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.display_name)
        }
        // No guard here: the adapter counts 0 for null and counts any non-null stage, and tags 5
        // to 7 follow the same rule.
        size += StageType.ADAPTER.encodedSizeWithTag(4, value.stage_type)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.custom_participant_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.preset_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.display_picture_url)
        if (value.waitlisted != false) {
          size += ProtoAdapter.BOOL.encodedSizeWithTag(8, value.waitlisted)
        }
        // Only a set flags value counts; its size includes a length prefix derived from PeerFlags'
        // own encodedSize.
        if (value.flags != null) {
          size += PeerFlags.ADAPTER.encodedSizeWithTag(9, value.flags)
        }
        return size
      }

      // Writes fields in ascending tag order and appends unknown bytes last.
      override fun encode(writer: ProtoWriter, `value`: Peer) {
        if (value.peer_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        }
        if (value.user_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        }
        if (value.display_name != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
        }
        StageType.ADAPTER.encodeWithTag(writer, 4, value.stage_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.custom_participant_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.preset_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.display_picture_url)
        if (value.waitlisted != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.waitlisted)
        }
        if (value.flags != null) {
          PeerFlags.ADAPTER.encodeWithTag(writer, 9, value.flags)
        }
        writer.writeBytes(value.unknownFields)
      }

      // Same fields under the same conditions as the forward encode, but in descending tag order
      // with unknown bytes first, because the reverse writer prepends.
      override fun encode(writer: ReverseProtoWriter, `value`: Peer) {
        writer.writeBytes(value.unknownFields)
        if (value.flags != null) {
          PeerFlags.ADAPTER.encodeWithTag(writer, 9, value.flags)
        }
        if (value.waitlisted != false) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.waitlisted)
        }
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.display_picture_url)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.preset_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.custom_participant_id)
        StageType.ADAPTER.encodeWithTag(writer, 4, value.stage_type)
        if (value.display_name != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
        }
        if (value.user_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        }
        if (value.peer_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        }
      }

      override fun decode(reader: ProtoReader): Peer {
        // Locals start at the constructor defaults, so tags the encoder omitted decode back to
        // those same values.
        var peer_id: String = ""
        var user_id: String = ""
        var display_name: String = ""
        var stage_type: StageType? = null
        var custom_participant_id: String? = null
        var preset_id: String? = null
        var display_picture_url: String? = null
        var waitlisted: Boolean = false
        var flags: PeerFlags? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> user_id = ProtoAdapter.STRING.decode(reader)
            3 -> display_name = ProtoAdapter.STRING.decode(reader)
            // A stage number with no matching StageType constant is not lost: it is stored as a
            // varint unknown field with its number, and stage_type stays null or keeps a value
            // read earlier.
            4 -> try {
              stage_type = StageType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            5 -> custom_participant_id = ProtoAdapter.STRING.decode(reader)
            6 -> preset_id = ProtoAdapter.STRING.decode(reader)
            7 -> display_picture_url = ProtoAdapter.STRING.decode(reader)
            8 -> waitlisted = ProtoAdapter.BOOL.decode(reader)
            // A later tag 9 replaces an earlier flags value instead of merging with it.
            9 -> flags = PeerFlags.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Peer(
          peer_id = peer_id,
          user_id = user_id,
          display_name = display_name,
          stage_type = stage_type,
          custom_participant_id = custom_participant_id,
          preset_id = preset_id,
          display_picture_url = display_picture_url,
          waitlisted = waitlisted,
          flags = flags,
          unknownFields = unknownFields
        )
      }

      // Redacts the nested flags through PeerFlags.ADAPTER and clears unknown bytes; all other
      // fields are copied unchanged.
      override fun redact(`value`: Peer): Peer = value.copy(
        flags = value.flags?.let(PeerFlags.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
