/*
 * Models a proto3 message without fields. Its ADAPTER keeps whatever tags arrive as raw unknown
 * bytes on decode and writes them back verbatim on encode. Equality, hashing and copying all rest
 * on those bytes alone.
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

public class EmptyResponse(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EmptyResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    // Only the class and the unknown bytes are checked, since there are no declared fields to
    // compare.
    if (other !is EmptyResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Hashing is recomputed on each call rather than cached, and equals the unknown bytes' own hash.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Unknown bytes never appear here, so instances that compare unequal may print the same text.
   */
  override fun toString(): String = "EmptyResponse{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): EmptyResponse =
      EmptyResponse(unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<EmptyResponse> = object : ProtoAdapter<EmptyResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      EmptyResponse::class,
      "type.googleapis.com/media.edge.EmptyResponse",
      Syntax.PROTO_3,
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: EmptyResponse): Int {
        // With no fields the size is just the unknown byte count, and zero for a default instance.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: EmptyResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: EmptyResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): EmptyResponse {
        // Every tag, whatever its number, lands in the else branch and is kept as an unknown
        // field.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return EmptyResponse(
          unknownFields = unknownFields
        )
      }

      // Redaction empties the unknown bytes, leaving a value equal to EmptyResponse().
      override fun redact(`value`: EmptyResponse): EmptyResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
