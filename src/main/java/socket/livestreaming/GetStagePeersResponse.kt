/*
 * Carries the stage peers as a list of strings in a response and converts it to and from protobuf
 * bytes with the companion ADAPTER. The list is fixed at construction, and copy is the only way to
 * derive a changed instance. On decode, each tag-1 string is appended in arrival order, and every
 * other tag is gathered into unknownFields. Both encode paths put those bytes after field 1, so
 * fields this class does not know are preserved when a message is decoded and sent on.
 */
package socket.livestreaming

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class GetStagePeersResponse(
  stage_peers: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetStagePeersResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Repeated field 1: every peer string becomes a separate tag-1 record, so two peers "a" and "bc"
   * take 3 and 4 bytes, seven bytes in total.
   */
  @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED,
      jsonName = "stagePeers",
      schemaIndex = 0,
  )
  val stage_peers: List<String> = immutableCopyOf("stage_peers", stage_peers)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin callers and always throws an AssertionError.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two responses are equal only when both the unknown bytes and the peer list, in element order,
   * match.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetStagePeersResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (stage_peers != other.stage_peers) return false
    return true
  }

  override fun hashCode(): Int {
    // The result is stored in the base class after the first call. A computed value of zero cannot
    // be told apart from "not cached" and is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + stage_peers.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Peers pass through sanitize before printing, and an empty list prints nothing between the
    // braces.
    if (stage_peers.isNotEmpty()) result += """stage_peers=${sanitize(stage_peers)}"""
    return result.joinToString(prefix = "GetStagePeersResponse{", separator = ", ", postfix = "}")
  }

  fun copy(stage_peers: List<String> = this.stage_peers, unknownFields: ByteString =
      this.unknownFields): GetStagePeersResponse = GetStagePeersResponse(stage_peers, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetStagePeersResponse> = object :
        ProtoAdapter<GetStagePeersResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetStagePeersResponse::class, 
      "type.googleapis.com/socket.livestreaming.GetStagePeersResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/livestreaming.proto"
    ) {
      override fun encodedSize(value: GetStagePeersResponse): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.stage_peers)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetStagePeersResponse) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.stage_peers)
        writer.writeBytes(value.unknownFields)
      }

      // Writing unknownFields first here puts them last in the finished bytes, because this writer
      // builds its output backwards.
      override fun encode(writer: ReverseProtoWriter, value: GetStagePeersResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.stage_peers)
      }

      override fun decode(reader: ProtoReader): GetStagePeersResponse {
        val stage_peers = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A peer string repeated on the wire is added again, not merged.
            1 -> stage_peers.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetStagePeersResponse(
          stage_peers = stage_peers,
          unknownFields = unknownFields
        )
      }

      // The peer strings are not marked for redaction and stay as they are; only the unknown bytes
      // are removed.
      override fun redact(value: GetStagePeersResponse): GetStagePeersResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
