/*
 * Defines the reply to a join request as a proto3 message with no declared fields. Its only
 * content is the raw bytes of any fields it does not recognize. Decoding keeps those bytes, and
 * encoding, equality and hashing all depend on them alone, so a decode/encode round trip returns
 * the same unknown bytes.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class PeerJoinResponse(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Recomputed from unknownFields on each call instead of being cached.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Unknown fields are never shown, so two unequal responses can print the same.
   */
  override fun toString(): String = "PeerJoinResponse{}"

  fun copy(unknownFields: ByteString = this.unknownFields): PeerJoinResponse =
      PeerJoinResponse(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PeerJoinResponse> = object : ProtoAdapter<PeerJoinResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinResponse::class, 
      "type.googleapis.com/media.edge.PeerJoinResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // The size is just the stored unknown bytes; a response decoded from 6 bytes of unrecognized
      // fields reports 6.
      override fun encodedSize(value: PeerJoinResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerJoinResponse) {
        writer.writeBytes(value.unknownFields)
      }

      // With only one write, the reverse writer produces the same bytes as the forward encoder.
      override fun encode(writer: ReverseProtoWriter, value: PeerJoinResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): PeerJoinResponse {
        // Every tag goes to readUnknownField, so all field data read ends up in unknownFields.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return PeerJoinResponse(
          unknownFields = unknownFields
        )
      }

      // Dropping the unknown fields leaves a response equal to PeerJoinResponse().
      override fun redact(value: PeerJoinResponse): PeerJoinResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
