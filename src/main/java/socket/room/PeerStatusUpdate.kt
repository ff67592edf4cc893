/*
 * Pairs a peer id with an optional StageType and converts the pair to and from the protobuf wire
 * format through ADAPTER. peer_id is omitted when it equals its empty default, while stage_type is
 * written whenever non-null; decode starts from those same defaults. A stage number with no
 * matching enum constant is kept in unknownFields, so the decode does not fail on it.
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

public class PeerStatusUpdate(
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
    adapter = "socket.room.StageType#ADAPTER",
    jsonName = "stageType",
    schemaIndex = 1,
  )
  public val stage_type: StageType? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerStatusUpdate, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerStatusUpdate) return false
    // Unknown bytes are compared first, so a stage number kept there makes otherwise identical
    // updates unequal.
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (stage_type != other.stage_type) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in super.hashCode, where 0 means not yet computed; a null stage contributes 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + (stage_type?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // peer_id is always listed, even when empty, while stage_type appears only when set.
    result += """peer_id=${sanitize(peer_id)}"""
    if (stage_type != null) result += """stage_type=$stage_type"""
    return result.joinToString(prefix = "PeerStatusUpdate{", separator = ", ", postfix = "}")
  }

  public fun copy(
    peer_id: String = this.peer_id,
    stage_type: StageType? = this.stage_type,
    unknownFields: ByteString = this.unknownFields,
  ): PeerStatusUpdate = PeerStatusUpdate(peer_id, stage_type, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerStatusUpdate> = object : ProtoAdapter<PeerStatusUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerStatusUpdate::class, 
      "type.googleapis.com/socket.room.PeerStatusUpdate", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // Mirrors both encode methods; e.g. peer_id "abc" adds 5 bytes, while the empty default and
      // a null stage add none.
      override fun encodedSize(`value`: PeerStatusUpdate): Int {
        var size = value.unknownFields.size
        if (value.peer_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        }
        size += StageType.ADAPTER.encodedSizeWithTag(2, value.stage_type)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PeerStatusUpdate) {
        if (value.peer_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        }
        StageType.ADAPTER.encodeWithTag(writer, 2, value.stage_type)
        writer.writeBytes(value.unknownFields)
      }

      // Descending tag order with unknown bytes first, because the reverse writer prepends; the
      // bytes match the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: PeerStatusUpdate) {
        writer.writeBytes(value.unknownFields)
        StageType.ADAPTER.encodeWithTag(writer, 2, value.stage_type)
        if (value.peer_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        }
      }

      override fun decode(reader: ProtoReader): PeerStatusUpdate {
        var peer_id: String = ""
        var stage_type: StageType? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            // An unmatched stage number is stored as a varint unknown field with its number, so
            // re-encoding writes it back; stage_type stays null or keeps an earlier value.
            2 -> try {
              stage_type = StageType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerStatusUpdate(
          peer_id = peer_id,
          stage_type = stage_type,
          unknownFields = unknownFields
        )
      }

      // Both fields are kept; only the unknown bytes, including any unmatched stage number kept
      // there, are removed.
      override fun redact(`value`: PeerStatusUpdate): PeerStatusUpdate = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
