/*
 * Carries a list of Peer messages as an immutable proto3 message, and ADAPTER converts it to and
 * from bytes. Each peer is nested as a length-delimited tag-1 field. Sizes, bytes and redaction
 * for each peer all come from Peer.ADAPTER. Decoding appends peers in wire order and keeps
 * unrecognized fields, which then count in equals, hashCode and re-encoding.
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
import okio.ByteString

public class RoomPeersInfoResponse(
  peers: List<Peer> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RoomPeersInfoResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.room.Peer#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * Frozen copy of the caller's list; two responses are equal only if Peer.equals holds for each
   * pair of elements, in order.
   */
  public val peers: List<Peer> = immutableCopyOf("peers", peers)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomPeersInfoResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (peers != other.peers) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // The list's hash walks every peer, so it is computed once and then stored in
      // super.hashCode.
      result = result * 37 + peers.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Peers print through their own toString; an empty list prints as RoomPeersInfoResponse{}.
    if (peers.isNotEmpty()) result += """peers=$peers"""
    return result.joinToString(prefix = "RoomPeersInfoResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(peers: List<Peer> = this.peers, unknownFields: ByteString = this.unknownFields): RoomPeersInfoResponse = RoomPeersInfoResponse(peers, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<RoomPeersInfoResponse> =
        object : ProtoAdapter<RoomPeersInfoResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RoomPeersInfoResponse::class, 
      "type.googleapis.com/socket.room.RoomPeersInfoResponse", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(`value`: RoomPeersInfoResponse): Int {
        var size = value.unknownFields.size
        // Adds up each peer's size with its tag and length prefix; an empty list adds 0.
        size += Peer.ADAPTER.asRepeated().encodedSizeWithTag(1, value.peers)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RoomPeersInfoResponse) {
        Peer.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: RoomPeersInfoResponse) {
        writer.writeBytes(value.unknownFields)
        // Peers come after the unknown fields here because the reverse writer prepends, which
        // gives the same bytes as the forward encode.
        Peer.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
      }

      override fun decode(reader: ProtoReader): RoomPeersInfoResponse {
        val peers = mutableListOf<Peer>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 occurrence holds exactly one peer, which Peer.ADAPTER reads within its
            // length prefix.
            1 -> peers.add(Peer.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return RoomPeersInfoResponse(
          peers = peers,
          unknownFields = unknownFields
        )
      }

      // Unlike the other messages here, redaction reaches into the list: each peer goes through
      // Peer.ADAPTER's redact, and the unknown fields are dropped.
      override fun redact(`value`: RoomPeersInfoResponse): RoomPeersInfoResponse = value.copy(
        peers = value.peers.redactElements(Peer.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
