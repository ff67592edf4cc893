/*
 * Binds a user id and a peer id to an opaque preset payload of raw bytes, and ADAPTER in the
 * companion object reads and writes it in protobuf binary form. Following proto3 rules, a field
 * equal to its default (an empty string or an empty byte string) is left out of the encoded bytes.
 * A decoder that never sees that tag leaves the same default in place, so absent and empty cannot
 * be told apart. Unrecognised tags are preserved in unknownFields and re-emitted on encode.
 * Instances are immutable, and copy returns modified ones.
 */
package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PeerPreset(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "userId",
    schemaIndex = 0,
  )
  val user_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "peerId",
    schemaIndex = 1,
  )
  val peer_id: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val preset: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerPreset, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerPreset) return false
    if (unknownFields != other.unknownFields) return false
    if (user_id != other.user_id) return false
    if (peer_id != other.peer_id) return false
    if (preset != other.preset) return false
    return true
  }

  override fun hashCode(): Int {
    // This uses the cached hash from the Message base class. ByteString hashes by content, so
    // equal preset payloads give equal hashes.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + preset.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * All three fields are always printed, even when empty. sanitize escapes characters in the two
   * ids that could be mistaken for the surrounding braces and commas.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """user_id=${sanitize(user_id)}"""
    result += """peer_id=${sanitize(peer_id)}"""
    result += """preset=$preset"""
    return result.joinToString(prefix = "PeerPreset{", separator = ", ", postfix = "}")
  }

  fun copy(
    user_id: String = this.user_id,
    peer_id: String = this.peer_id,
    preset: ByteString = this.preset,
    unknownFields: ByteString = this.unknownFields,
  ): PeerPreset = PeerPreset(user_id, peer_id, preset, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<PeerPreset> = object : ProtoAdapter<PeerPreset>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerPreset::class, 
      "type.googleapis.com/socket.preset.PeerPreset", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      // Each check mirrors the encoder so the computed size equals the bytes written. For example,
      // user_id "ab" alone adds one tag byte, one length byte and two data bytes, 4 in total.
      // Empty ids and an empty payload add 0.
      override fun encodedSize(value: PeerPreset): Int {
        var size = value.unknownFields.size
        if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.user_id)
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.peer_id)
        if (value.preset != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3,
            value.preset)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerPreset) {
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.user_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peer_id)
        if (value.preset != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3,
            value.preset)
        writer.writeBytes(value.unknownFields)
      }

      // This writer fills its buffer back to front, so the tag order is reversed here to give the
      // same byte sequence as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: PeerPreset) {
        writer.writeBytes(value.unknownFields)
        if (value.preset != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3,
            value.preset)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peer_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.user_id)
      }

      // Locals start at the proto3 defaults, so fields missing from the input come out as empty
      // strings or ByteString.EMPTY. A repeated tag keeps the last value read.
      override fun decode(reader: ProtoReader): PeerPreset {
        var user_id: String = ""
        var peer_id: String = ""
        var preset: ByteString = ByteString.EMPTY
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_id = ProtoAdapter.STRING.decode(reader)
            2 -> peer_id = ProtoAdapter.STRING.decode(reader)
            3 -> preset = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerPreset(
          user_id = user_id,
          peer_id = peer_id,
          preset = preset,
          unknownFields = unknownFields
        )
      }

      // Only the retained unknown bytes are removed. The ids and the preset payload pass through
      // unchanged.
      override fun redact(value: PeerPreset): PeerPreset = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
