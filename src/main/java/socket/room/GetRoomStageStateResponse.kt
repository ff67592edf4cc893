/*
 * Holds three lists of peer id strings, on_stage_peers, approved_stage_peers and
 * requested_stage_peers on tags 1, 2 and 3, and converts them to and from protobuf bytes through
 * the companion ADAPTER. Each string is its own tagged record, so decoding appends to the list
 * chosen by the tag and keeps wire order within each list even when tags interleave. The code puts
 * no rule across the three lists: an id may appear in several lists or in none, and duplicates are
 * kept. Unrecognised tags are kept raw in unknownFields and written after the lists.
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class GetRoomStageStateResponse(
  on_stage_peers: List<String> = emptyList(),
  approved_stage_peers: List<String> = emptyList(),
  requested_stage_peers: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetRoomStageStateResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "onStagePeers",
    schemaIndex = 0,
  )
  /**
   * Each list field holds what immutableCopyOf returns, not the constructor argument, so it is
   * exposed read-only.
   */
  public val on_stage_peers: List<String> = immutableCopyOf("on_stage_peers", on_stage_peers)

  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "approvedStagePeers",
    schemaIndex = 1,
  )
  public val approved_stage_peers: List<String> =
      immutableCopyOf("approved_stage_peers", approved_stage_peers)

  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "requestedStagePeers",
    schemaIndex = 2,
  )
  public val requested_stage_peers: List<String> =
      immutableCopyOf("requested_stage_peers", requested_stage_peers)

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
    if (other !is GetRoomStageStateResponse) return false
    // Unknown bytes are compared first, then the three lists in tag order. List equality depends
    // on order, so [a, b] and [b, a] differ.
    if (unknownFields != other.unknownFields) return false
    if (on_stage_peers != other.on_stage_peers) return false
    if (approved_stage_peers != other.approved_stage_peers) return false
    if (requested_stage_peers != other.requested_stage_peers) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Lists are folded in tag order with multiplier 37. Swapping the contents of two lists
      // therefore generally changes the hash.
      result = result * 37 + on_stage_peers.hashCode()
      result = result * 37 + approved_stage_peers.hashCode()
      result = result * 37 + requested_stage_peers.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty lists are omitted, and non-empty ones pass through sanitize before printing.
    if (on_stage_peers.isNotEmpty()) result += """on_stage_peers=${sanitize(on_stage_peers)}"""
    if (approved_stage_peers.isNotEmpty()) result += """approved_stage_peers=${sanitize(approved_stage_peers)}"""
    if (requested_stage_peers.isNotEmpty()) result += """requested_stage_peers=${sanitize(requested_stage_peers)}"""
    return result.joinToString(prefix = "GetRoomStageStateResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(
    on_stage_peers: List<String> = this.on_stage_peers,
    approved_stage_peers: List<String> = this.approved_stage_peers,
    requested_stage_peers: List<String> = this.requested_stage_peers,
    unknownFields: ByteString = this.unknownFields,
  ): GetRoomStageStateResponse = GetRoomStageStateResponse(on_stage_peers, approved_stage_peers, requested_stage_peers, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetRoomStageStateResponse> =
        object : ProtoAdapter<GetRoomStageStateResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetRoomStageStateResponse::class, 
      "type.googleapis.com/socket.room.GetRoomStageStateResponse", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(`value`: GetRoomStageStateResponse): Int {
        var size = value.unknownFields.size
        // Strings are not packed. For example, ["a", "bc"] on tag 1 costs (1+1+1) + (1+1+2) = 7
        // bytes, and an empty list costs 0.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.on_stage_peers)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.approved_stage_peers)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.requested_stage_peers)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetRoomStageStateResponse) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.on_stage_peers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.approved_stage_peers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.requested_stage_peers)
        writer.writeBytes(value.unknownFields)
      }

      // Tags are written 3, 2, 1 because ReverseProtoWriter prepends. The result reads tags 1, 2,
      // 3 and then unknown bytes, the same as encode(ProtoWriter).
      override fun encode(writer: ReverseProtoWriter, `value`: GetRoomStageStateResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.requested_stage_peers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.approved_stage_peers)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.on_stage_peers)
      }

      override fun decode(reader: ProtoReader): GetRoomStageStateResponse {
        val on_stage_peers = mutableListOf<String>()
        val approved_stage_peers = mutableListOf<String>()
        val requested_stage_peers = mutableListOf<String>()
        // Example: records tag 2 "x", tag 1 "y", tag 2 "z" give approved_stage_peers [x, z] and
        // on_stage_peers [y].
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> on_stage_peers.add(ProtoAdapter.STRING.decode(reader))
            2 -> approved_stage_peers.add(ProtoAdapter.STRING.decode(reader))
            3 -> requested_stage_peers.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetRoomStageStateResponse(
          on_stage_peers = on_stage_peers,
          approved_stage_peers = approved_stage_peers,
          requested_stage_peers = requested_stage_peers,
          unknownFields = unknownFields
        )
      }

      // No list is changed; only unknown bytes are dropped.
      override fun redact(`value`: GetRoomStageStateResponse): GetRoomStageStateResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
