/*
 * Carries a single peer_id string as a proto3 message with implicit presence and converts it to
 * and from protobuf bytes through the companion ADAPTER. The empty string is the field's identity
 * value: encoding skips it and decoding starts from it, so "" and a missing tag 1 cannot be told
 * apart. Other tags are kept raw in unknownFields and written after peer_id.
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

public class GetPeerInfoRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "peerId",
    schemaIndex = 0,
  )
  public val peer_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetPeerInfoRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws and is hidden from Kotlin callers; copy replaces it.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPeerInfoRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // peer_id can't be null, so its hash is used directly with no null fallback.
      result = result * 37 + peer_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Unlike the optional fields elsewhere, peer_id is printed even when empty, giving
    // GetPeerInfoRequest{peer_id=}.
    result += """peer_id=${sanitize(peer_id)}"""
    return result.joinToString(prefix = "GetPeerInfoRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(peer_id: String = this.peer_id, unknownFields: ByteString = this.unknownFields): GetPeerInfoRequest = GetPeerInfoRequest(peer_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetPeerInfoRequest> =
        object : ProtoAdapter<GetPeerInfoRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetPeerInfoRequest::class, 
      "type.googleapis.com/socket.room.GetPeerInfoRequest", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(`value`: GetPeerInfoRequest): Int {
        var size = value.unknownFields.size
        // Example: "p1" adds 1 tag byte, 1 length byte and 2 bytes, 4 in all. "" adds nothing,
        // matching the skipped write in encode.
        if (value.peer_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetPeerInfoRequest) {
        // This check must stay identical to the one in encodedSize, or the reported size would
        // differ from the bytes actually written.
        if (value.peer_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        }
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writer, so unknown bytes are written first and land after peer_id in the output.
      override fun encode(writer: ReverseProtoWriter, `value`: GetPeerInfoRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.peer_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        }
      }

      override fun decode(reader: ProtoReader): GetPeerInfoRequest {
        // Starts at "" so a message without tag 1 decodes to the identity value. If tag 1 repeats,
        // the last value wins.
        var peer_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GetPeerInfoRequest(
          peer_id = peer_id,
          unknownFields = unknownFields
        )
      }

      // peer_id is kept; only unknown bytes are dropped.
      override fun redact(`value`: GetPeerInfoRequest): GetPeerInfoRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
