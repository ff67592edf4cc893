/*
 * Holds a two-string protobuf message in proto3 syntax, and its companion ProtoAdapter does all
 * sizing, encoding, decoding and redaction. Both fields default to the empty string, and that
 * value is never written, so an empty field and a missing field decode the same way. Tags this
 * class does not know are gathered during decode, kept in unknownFields and written back after the
 * known fields, so a decode followed by an encode keeps them. Equality and the hash include those
 * kept bytes.
 */
package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.WireField.Label.OMIT_IDENTITY
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Maps a peer id to a user id.
 */
public class PeerUserIDMap(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    jsonName = "peerId",
    schemaIndex = 0,
  )
  public val peer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = OMIT_IDENTITY,
    jsonName = "userId",
    schemaIndex = 1,
  )
  public val user_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerUserIDMap, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so build instances with the constructor or copy instead; the HIDDEN level also
   * keeps Kotlin callers from seeing it.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerUserIDMap) return false
    // Two messages with the same ids but different kept unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (user_id != other.user_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // The base class caches the hash in super.hashCode, and 0 means it has not been computed yet.
    // A message whose hash really works out to 0 is therefore recomputed on every call. The cache
    // stays valid because every field is a val.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + user_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields are always listed, even when empty; the PluginsPermissionsUpdate toString, by
    // contrast, leaves out null fields.
    result += """peer_id=${sanitize(peer_id)}"""
    result += """user_id=${sanitize(user_id)}"""
    return result.joinToString(prefix = "PeerUserIDMap{", separator = ", ", postfix = "}")
  }

  public fun copy(
    peer_id: String = this.peer_id,
    user_id: String = this.user_id,
    unknownFields: ByteString = this.unknownFields,
  ): PeerUserIDMap = PeerUserIDMap(peer_id, user_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerUserIDMap> = object : ProtoAdapter<PeerUserIDMap>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerUserIDMap::class, 
      "type.googleapis.com/socket.preset.PeerUserIDMap", 
      PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      public override fun encodedSize(`value`: PeerUserIDMap): Int {
        var size = value.unknownFields.size
        // The "" checks must match encode exactly, because this size becomes the length prefix
        // when the message is nested in another one. A mismatch would corrupt the surrounding
        // bytes.
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.user_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: PeerUserIDMap) {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        writer.writeBytes(value.unknownFields)
      }

      // This writer fills its buffer from back to front, so the steps run in reverse order:
      // unknown fields, then tag 2, then tag 1. The bytes come out in the same order as the
      // forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: PeerUserIDMap) {
        writer.writeBytes(value.unknownFields)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      public override fun decode(reader: ProtoReader): PeerUserIDMap {
        var peer_id: String = ""
        var user_id: String = ""
        // Each unrecognised tag is passed to readUnknownField, and forEachTag returns those bytes.
        // If a tag appears twice, the later value overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> user_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerUserIDMap(
          peer_id = peer_id,
          user_id = user_id,
          unknownFields = unknownFields
        )
      }

      // Redaction only drops unknown fields; both ids are kept as they are.
      public override fun redact(`value`: PeerUserIDMap): PeerUserIDMap = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
