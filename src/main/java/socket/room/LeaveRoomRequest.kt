/*
 * Models a request to leave a room as an immutable proto3 message holding an optional peer and an
 * optional timestamp, serialized through the ADAPTER in its companion. decode collects tags into
 * local variables and builds the object through the constructor. Unrecognised tags are kept in
 * unknownFields so they survive re-encoding. equals and the cached hashCode both cover the same
 * three values: unknownFields, peer and timestamp.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

/**
 * A null peer or timestamp is not written, but a timestamp of 0 is written and decodes back as 0,
 * so null and zero stay apart.
 */
class LeaveRoomRequest(
  @field:WireField(
    tag = 1,
    adapter = "socket.room.Peer#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  val peer: Peer? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    schemaIndex = 1
  )
  val timestamp: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<LeaveRoomRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Hidden from Kotlin and always throws, so copy is the way to change a field.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LeaveRoomRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (peer != other.peer) return false
    if (timestamp != other.timestamp) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the inherited hashCode field, with 0 meaning not yet computed. With peer and
    // timestamp both null, the result is unknownFields.hashCode() * 1369, from two multiplications
    // by 37 that each add 0.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (peer?.hashCode() ?: 0)
      result = result * 37 + (timestamp?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Lists only non-null fields, so an empty request prints as LeaveRoomRequest{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (peer != null) result += """peer=$peer"""
    if (timestamp != null) result += """timestamp=$timestamp"""
    return result.joinToString(prefix = "LeaveRoomRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    peer: Peer? = this.peer,
    timestamp: Long? = this.timestamp,
    unknownFields: ByteString = this.unknownFields
  ): LeaveRoomRequest = LeaveRoomRequest(peer, timestamp, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LeaveRoomRequest> = object : ProtoAdapter<LeaveRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      LeaveRoomRequest::class, 
      "type.googleapis.com/socket.room.LeaveRoomRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // For example, with no peer and timestamp 300, the size is one key byte for tag 2 plus two
      // varint bytes for 300, so 3 bytes in all, plus any unknown bytes.
      override fun encodedSize(`value`: LeaveRoomRequest): Int {
        var size = value.unknownFields.size
        if (value.peer != null) size += Peer.ADAPTER.encodedSizeWithTag(1, value.peer)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(2, value.timestamp)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: LeaveRoomRequest) {
        if (value.peer != null) Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
        ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.timestamp)
        writer.writeBytes(value.unknownFields)
      }

      // Writes in the reverse order of the forward encode, because this writer fills from the end,
      // so the final bytes match.
      override fun encode(writer: ReverseProtoWriter, `value`: LeaveRoomRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.timestamp)
        if (value.peer != null) Peer.ADAPTER.encodeWithTag(writer, 1, value.peer)
      }

      override fun decode(reader: ProtoReader): LeaveRoomRequest {
        var peer: Peer? = null
        var timestamp: Long? = null
        // Tags other than 1 and 2 are kept verbatim and returned as unknownFields, and a repeated
        // tag overwrites the earlier value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer = Peer.ADAPTER.decode(reader)
            2 -> timestamp = ProtoAdapter.UINT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return LeaveRoomRequest(
          peer = peer,
          timestamp = timestamp,
          unknownFields = unknownFields
        )
      }

      // Redacts the peer through its own adapter and drops unknown fields, while the timestamp is
      // kept.
      override fun redact(`value`: LeaveRoomRequest): LeaveRoomRequest = value.copy(
        peer = value.peer?.let(Peer.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
