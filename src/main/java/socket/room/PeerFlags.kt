/*
 * Holds three optional settings, a preset name, a recorder type and a hidden-participant boolean,
 * and converts them to and from the protobuf wire format through ADAPTER. Every field is nullable
 * with explicit presence: a non-null value is always written, so hidden_participant false is sent
 * and decodes back as false, while null leaves the tag out and decodes as null. Peer nests this
 * message under its flags field and redacts it through this ADAPTER, so size and encode changes
 * here alter Peer's encoding as well.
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

public class PeerFlags(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "presetName",
    schemaIndex = 0,
  )
  public val preset_name: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "recorderType",
    schemaIndex = 1,
  )
  public val recorder_type: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "hiddenParticipant",
    schemaIndex = 2,
  )
  public val hidden_participant: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerFlags, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerFlags) return false
    // For hidden_participant, null and false are distinct values, so instances differing only in
    // that way are not equal.
    if (unknownFields != other.unknownFields) return false
    if (preset_name != other.preset_name) return false
    if (recorder_type != other.recorder_type) return false
    if (hidden_participant != other.hidden_participant) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in super.hashCode, where 0 means not yet computed; a null field contributes 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (preset_name?.hashCode() ?: 0)
      result = result * 37 + (recorder_type?.hashCode() ?: 0)
      result = result * 37 + (hidden_participant?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (preset_name != null) result += """preset_name=${sanitize(preset_name)}"""
    if (recorder_type != null) result += """recorder_type=${sanitize(recorder_type)}"""
    // E.g. PeerFlags(hidden_participant = false) prints PeerFlags{hidden_participant=false}, while
    // an all-null instance prints PeerFlags{}.
    if (hidden_participant != null) result += """hidden_participant=$hidden_participant"""
    return result.joinToString(prefix = "PeerFlags{", separator = ", ", postfix = "}")
  }

  public fun copy(
    preset_name: String? = this.preset_name,
    recorder_type: String? = this.recorder_type,
    hidden_participant: Boolean? = this.hidden_participant,
    unknownFields: ByteString = this.unknownFields,
  ): PeerFlags = PeerFlags(preset_name, recorder_type, hidden_participant, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerFlags> = object : ProtoAdapter<PeerFlags>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerFlags::class, 
      "type.googleapis.com/socket.room.PeerFlags", 
      PROTO_3, 
      null, 
      "socket/room/room.proto"
    ) {
      // Must equal what encode writes, because Peer's length prefix for flags is built from it;
      // e.g. hidden_participant false adds 2 bytes (tag-3 key plus one varint byte) and null adds
      // 0.
      override fun encodedSize(`value`: PeerFlags): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.preset_name)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.recorder_type)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.hidden_participant)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PeerFlags) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.preset_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.recorder_type)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.hidden_participant)
        writer.writeBytes(value.unknownFields)
      }

      // Descending tag order with unknown bytes first, because the reverse writer prepends; the
      // bytes match the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: PeerFlags) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.hidden_participant)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.recorder_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.preset_name)
      }

      override fun decode(reader: ProtoReader): PeerFlags {
        var preset_name: String? = null
        var recorder_type: String? = null
        var hidden_participant: Boolean? = null
        // Tags may arrive in any order; a repeated tag keeps the last value read, and unrecognised
        // tags collect in unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> preset_name = ProtoAdapter.STRING.decode(reader)
            2 -> recorder_type = ProtoAdapter.STRING.decode(reader)
            3 -> hidden_participant = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerFlags(
          preset_name = preset_name,
          recorder_type = recorder_type,
          hidden_participant = hidden_participant,
          unknownFields = unknownFields
        )
      }

      // Only unknown bytes are removed; all three settings are kept.
      override fun redact(`value`: PeerFlags): PeerFlags = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
