/*
 * Models a proto3 request carrying a peer_id string and an optional display_name, and its ADAPTER
 * encodes and decodes it as protobuf. peer_id has implicit presence: the empty string is its
 * default and is never written. display_name has explicit presence: null means absent, while an
 * empty string is still sent. decode starts from those defaults, overwrites them tag by tag and
 * then builds the instance through the constructor. copy and redact go through the same
 * constructor.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class UpdatePeerInfoRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "peerId",
    schemaIndex = 0,
  )
  val peer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "displayName",
    schemaIndex = 1,
  )
  val display_name: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdatePeerInfoRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatePeerInfoRequest) return false
    // Unknown bytes take part in equality, so a message decoded with extra fields differs from one
    // built directly.
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (display_name != other.display_name) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      // A null display_name contributes 0 here, through Kotlin's nullable hashCode.
      result = result * 37 + display_name.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // peer_id is always printed, even when empty, but display_name only when non-null; both pass
    // through sanitize.
    result += """peer_id=${sanitize(peer_id)}"""
    if (display_name != null) result += """display_name=${sanitize(display_name)}"""
    return result.joinToString(prefix = "UpdatePeerInfoRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    peer_id: String = this.peer_id,
    display_name: String? = this.display_name,
    unknownFields: ByteString = this.unknownFields,
  ): UpdatePeerInfoRequest = UpdatePeerInfoRequest(peer_id, display_name, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdatePeerInfoRequest> = object :
        ProtoAdapter<UpdatePeerInfoRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdatePeerInfoRequest::class, 
      "type.googleapis.com/socket.room.UpdatePeerInfoRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: UpdatePeerInfoRequest): Int {
        var size = value.unknownFields.size
        // An empty peer_id costs nothing; e.g. "ab" adds 1 key byte + 1 length byte + 2 data bytes
        // = 4.
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        // There is no null check because the STRING adapter sizes a null value as 0, whereas ""
        // still costs 2 bytes (key plus a zero length).
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.display_name)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UpdatePeerInfoRequest) {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        // A null display_name writes nothing, but an empty one is written, so a receiver can tell
        // "cleared" from "not given".
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.display_name)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: UpdatePeerInfoRequest) {
        writer.writeBytes(value.unknownFields)
        // Fields are written in reverse of the forward encoder's order (unknown bytes, then tag 2,
        // then tag 1), so the final bytes match it.
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.display_name)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      override fun decode(reader: ProtoReader): UpdatePeerInfoRequest {
        var peer_id: String = ""
        var display_name: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If a tag repeats in the input, the last value read wins.
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> display_name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdatePeerInfoRequest(
          peer_id = peer_id,
          display_name = display_name,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared; peer_id and display_name are returned as they are.
      override fun redact(value: UpdatePeerInfoRequest): UpdatePeerInfoRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
