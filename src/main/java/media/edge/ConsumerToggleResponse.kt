/*
 * Represents a proto3 message with no declared fields, so ADAPTER only moves unknown bytes. Decode
 * files every tag it meets into unknownFields, and both encoders write those bytes back unchanged.
 * An instance is therefore defined entirely by those bytes, which drive equality and hashing.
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

public class ConsumerToggleResponse(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumerToggleResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumerToggleResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * The hash is not cached; it is the hash of the unknown bytes, recomputed on every call.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The text ignores unknown bytes, so two unequal instances can print identically.
   */
  override fun toString(): String = "ConsumerToggleResponse{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): ConsumerToggleResponse =
      ConsumerToggleResponse(unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ConsumerToggleResponse> = object :
        ProtoAdapter<ConsumerToggleResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      ConsumerToggleResponse::class,
      "type.googleapis.com/media.edge.ConsumerToggleResponse",
      Syntax.PROTO_3,
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: ConsumerToggleResponse): Int {
        var size = value.unknownFields.size
        // The size is exactly the unknown byte count, so a default instance encodes to zero bytes.
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ConsumerToggleResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: ConsumerToggleResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ConsumerToggleResponse {
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumerToggleResponse(
          unknownFields = unknownFields
        )
      }

      // Dropping the unknown bytes leaves nothing, so the result equals a freshly constructed
      // default instance.
      override fun redact(`value`: ConsumerToggleResponse): ConsumerToggleResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
