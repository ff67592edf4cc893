/*
 * Pairs a meeting_id with an auth_token as protobuf fields 1 and 2 and moves them to and from wire
 * bytes through the companion's ADAPTER. The jsonName entries give the camel-case keys meetingId
 * and authToken for the JSON form. Decoding fills the two fields and keeps every other tag's bytes
 * in unknownFields, and both encode paths write those bytes back. Instances are immutable: copy
 * builds changed ones, and equals and hashCode include the unknown bytes.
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
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class TransferPeer(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "meetingId",
    schemaIndex = 0,
  )
  val meeting_id: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "authToken",
    schemaIndex = 1,
  )
  val auth_token: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<TransferPeer, Nothing>(ADAPTER, unknownFields) {

  /**
   * Always throws an AssertionError and cannot be called from Kotlin; use copy instead.
   */
  @Deprecated(level = DeprecationLevel.HIDDEN, message = "Shouldn't be used in Kotlin")
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TransferPeer) return false
    // Unknown bytes are compared first, so peers with equal meeting_id and auth_token still differ
    // if their unrecognised fields differ.
    if (unknownFields != other.unknownFields) return false
    if (meeting_id != other.meeting_id) return false
    if (auth_token != other.auth_token) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // A zero in the base class marks the hash as not yet computed, so it is worked out once and
    // cached; a hash that truly equals 0 is recomputed on each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null field hashes to 0 through Kotlin's nullable hashCode; each field first multiplies
      // the running result by 37.
      result = result * 37 + meeting_id.hashCode()
      result = result * 37 + auth_token.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only fields that are set appear, each passed through sanitize; with both null the result is
    // just TransferPeer{}.
    if (meeting_id != null) result += """meeting_id=${sanitize(meeting_id)}"""
    if (auth_token != null) result += """auth_token=${sanitize(auth_token)}"""
    return result.joinToString(prefix = "TransferPeer{", separator = ", ", postfix = "}")
  }

  /**
   * Parameters default to the current values, so copy(auth_token = t) keeps meeting_id and
   * unknownFields.
   */
  fun copy(
    meeting_id: String? = this.meeting_id,
    auth_token: String? = this.auth_token,
    unknownFields: ByteString = this.unknownFields,
  ): TransferPeer = TransferPeer(meeting_id, auth_token, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TransferPeer> = object : ProtoAdapter<TransferPeer>(
      FieldEncoding.LENGTH_DELIMITED, 
      TransferPeer::class, 
      "type.googleapis.com/socket.room.TransferPeer", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: TransferPeer): Int {
        var size = value.unknownFields.size
        // Null fields contribute 0 here, matching encode, which writes nothing for them, so the
        // size and the written bytes agree.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.meeting_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.auth_token)
        return size
      }

      override fun encode(writer: ProtoWriter, value: TransferPeer) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.auth_token)
        // Unknown bytes follow the known fields, the layout the reverse writer must reproduce.
        writer.writeBytes(value.unknownFields)
      }

      // Writing runs from the end of the buffer, so the order is reversed (unknown bytes, tag 2,
      // tag 1) to yield the same bytes as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: TransferPeer) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.auth_token)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      override fun decode(reader: ProtoReader): TransferPeer {
        var meeting_id: String? = null
        var auth_token: String? = null
        // Each tag read is handed to this block; tags other than 1 and 2 are kept by
        // readUnknownField and returned here, and a repeated tag leaves its last value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            2 -> auth_token = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TransferPeer(
          meeting_id = meeting_id,
          auth_token = auth_token,
          unknownFields = unknownFields
        )
      }

      // Redaction removes only unknownFields; meeting_id and auth_token are returned unchanged.
      override fun redact(value: TransferPeer): TransferPeer = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
