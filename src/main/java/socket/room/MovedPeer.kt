/*
 * Holds a nullable meeting id and a nullable custom participant id, and moves them to and from the
 * protobuf wire format through ADAPTER. Each string is written only when non-null, so an empty
 * string still goes on the wire while null leaves its tag out; decode gives back null for any
 * absent tag. Unrecognised tags are kept in unknownFields and written back after the known fields,
 * and redact only clears them.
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

public class MovedPeer(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "meetingId",
    schemaIndex = 0,
  )
  public val meeting_id: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "customParticipantId",
    schemaIndex = 1,
  )
  public val custom_participant_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<MovedPeer, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MovedPeer) return false
    // Unknown bytes count in equality, so a decoded instance carrying extra tags is not equal to
    // one built with the same two ids.
    if (unknownFields != other.unknownFields) return false
    if (meeting_id != other.meeting_id) return false
    if (custom_participant_id != other.custom_participant_id) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in super.hashCode, where 0 marks the cache as empty; each field folds in as result *
    // 37 plus its hash, with null giving 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (meeting_id?.hashCode() ?: 0)
      result = result * 37 + (custom_participant_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // E.g. MovedPeer(meeting_id = "m1") prints MovedPeer{meeting_id=m1}, and an instance with both
    // ids null prints MovedPeer{}.
    if (meeting_id != null) result += """meeting_id=${sanitize(meeting_id)}"""
    if (custom_participant_id != null) result += """custom_participant_id=${sanitize(custom_participant_id)}"""
    return result.joinToString(prefix = "MovedPeer{", separator = ", ", postfix = "}")
  }

  public fun copy(
    meeting_id: String? = this.meeting_id,
    custom_participant_id: String? = this.custom_participant_id,
    unknownFields: ByteString = this.unknownFields,
  ): MovedPeer = MovedPeer(meeting_id, custom_participant_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<MovedPeer> = object : ProtoAdapter<MovedPeer>(
      FieldEncoding.LENGTH_DELIMITED, 
      MovedPeer::class, 
      "type.googleapis.com/socket.room.MovedPeer", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // Kept in step with both encode methods; e.g. custom_participant_id "p7" adds 4 bytes (key,
      // length, two characters) and null adds 0.
      override fun encodedSize(`value`: MovedPeer): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.meeting_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.custom_participant_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: MovedPeer) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.custom_participant_id)
        writer.writeBytes(value.unknownFields)
      }

      // Descending tag order with unknown bytes first, because the reverse writer prepends; the
      // result matches the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: MovedPeer) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.custom_participant_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      override fun decode(reader: ProtoReader): MovedPeer {
        var meeting_id: String? = null
        var custom_participant_id: String? = null
        // Tags may arrive in any order, and a repeated tag keeps the last value read.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            2 -> custom_participant_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MovedPeer(
          meeting_id = meeting_id,
          custom_participant_id = custom_participant_id,
          unknownFields = unknownFields
        )
      }

      // Both ids are kept; only the unknown bytes are removed.
      override fun redact(`value`: MovedPeer): MovedPeer = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
