/*
 * Wraps a single optional Peer under tag 1 and converts the wrapper to and from the protobuf wire
 * format, handing the nested bytes to Peer.ADAPTER. A null peer leaves the tag out and decodes
 * back as null. Any non-null peer is written as a length-delimited nested message, even one whose
 * own fields are all at their defaults.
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
import okio.ByteString

public class PeerInfoResponse(
  @field:WireField(
    tag = 1,
    adapter = "socket.room.Peer#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val peer: Peer? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerInfoResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerInfoResponse) return false
    if (unknownFields != other.unknownFields) return false
    // Delegates to Peer.equals, which also compares the nested unknown bytes.
    if (peer != other.peer) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Cached in super.hashCode with 0 meaning not yet computed; a null peer contributes 0.
      result = result * 37 + (peer?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Nests Peer's own toString; a null peer prints PeerInfoResponse{}.
    if (peer != null) result += """peer=$peer"""
    return result.joinToString(prefix = "PeerInfoResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(peer: Peer? = this.peer, unknownFields: ByteString = this.unknownFields): PeerInfoResponse = PeerInfoResponse(peer, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerInfoResponse> = object : ProtoAdapter<PeerInfoResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerInfoResponse::class, 
      "type.googleapis.com/socket.room.PeerInfoResponse", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // A non-null peer adds its key, its length prefix and Peer.ADAPTER's size; e.g. a peer
      // encoding to 5 bytes adds 7.
      override fun encodedSize(`value`: PeerInfoResponse): Int {
        var size = value.unknownFields.size
        if (value.peer != null) {
          size += Peer.ADAPTER.encodedSizeWithTag(1, value.peer)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: PeerInfoResponse) {
        if (value.peer != null) {
          Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: PeerInfoResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.peer != null) {
          Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
        }
      }

      override fun decode(reader: ProtoReader): PeerInfoResponse {
        var peer: Peer? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A second tag 1 replaces the first peer rather than merging with it.
            1 -> peer = Peer.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerInfoResponse(
          peer = peer,
          unknownFields = unknownFields
        )
      }

      // Recurses into the peer through Peer.ADAPTER, which also redacts its flags, and clears this
      // wrapper's unknown bytes.
      override fun redact(`value`: PeerInfoResponse): PeerInfoResponse = value.copy(
        peer = value.peer?.let(Peer.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
