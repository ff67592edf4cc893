/*
 * Describes one channel member as an immutable proto3 value: an id that is always present,
 * defaulting to the empty string, plus name, picture and custom_participant_id, which are nullable
 * and use null for absent. ADAPTER sizes, encodes and decodes it with the Wire runtime, and
 * unrecognised tags ride along in unknownFields through decode, copy and re-encode. Equality and
 * hashing cover every field and the unknown bytes, while toString lists id always and the other
 * three only when set.
 */
package socket.chat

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
 * id is skipped on the wire when empty, but the nullable fields have no such check, so name = ""
 * is still sent and decodes back as "", not null.
 */
public class ChannelMember(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  public val name: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  public val picture: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "customParticipantId",
    schemaIndex = 3,
  )
  public val custom_participant_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChannelMember, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; build changed instances with copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChannelMember) return false
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (name != other.name) return false
    if (picture != other.picture) return false
    if (custom_participant_id != other.custom_participant_id) return false
    return true
  }

  /**
   * Cached in super.hashCode with 0 meaning not computed; each null field adds 0 to the running
   * result times 37.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      result = result * 37 + (name?.hashCode() ?: 0)
      result = result * 37 + (picture?.hashCode() ?: 0)
      result = result * 37 + (custom_participant_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * id is always listed, even when empty; the other fields appear only when non-null, so
   * ChannelMember(id = "a") prints ChannelMember{id=a}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """id=${sanitize(id)}"""
    if (name != null) result += """name=${sanitize(name)}"""
    if (picture != null) result += """picture=${sanitize(picture)}"""
    if (custom_participant_id != null) result += """custom_participant_id=${sanitize(custom_participant_id)}"""
    return result.joinToString(prefix = "ChannelMember{", separator = ", ", postfix = "}")
  }

  public fun copy(
    id: String = this.id,
    name: String? = this.name,
    picture: String? = this.picture,
    custom_participant_id: String? = this.custom_participant_id,
    unknownFields: ByteString = this.unknownFields,
  ): ChannelMember = ChannelMember(id, name, picture, custom_participant_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ChannelMember> = object : ProtoAdapter<ChannelMember>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChannelMember::class, 
      "type.googleapis.com/socket.chat.ChannelMember", 
      PROTO_3, 
      null, 
      "socket/chat/channel.proto"
    ) {
      // Only id gets the empty-string test; the nullable fields go straight to the adapter, which
      // adds nothing for null. Example: id "", name "", the rest null gives 2 bytes, one tag byte
      // and a zero length for name.
      override fun encodedSize(`value`: ChannelMember): Int {
        var size = value.unknownFields.size
        if (value.id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        }
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.picture)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.custom_participant_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ChannelMember) {
        if (value.id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        }
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.picture)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.custom_participant_id)
        writer.writeBytes(value.unknownFields)
      }

      // Writes back to front, unknown fields first and then tags 4 down to 1, so the bytes come
      // out in the same order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: ChannelMember) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.custom_participant_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.picture)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        if (value.id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        }
      }

      // Fields absent from the input keep their defaults, "" for id and null for the rest; a
      // repeated tag keeps its last value.
      override fun decode(reader: ProtoReader): ChannelMember {
        var id: String = ""
        var name: String? = null
        var picture: String? = null
        var custom_participant_id: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            2 -> name = ProtoAdapter.STRING.decode(reader)
            3 -> picture = ProtoAdapter.STRING.decode(reader)
            4 -> custom_participant_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ChannelMember(
          id = id,
          name = name,
          picture = picture,
          custom_participant_id = custom_participant_id,
          unknownFields = unknownFields
        )
      }

      // Clears only the unknown bytes; id, name, picture and custom_participant_id are kept.
      override fun redact(`value`: ChannelMember): ChannelMember = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
