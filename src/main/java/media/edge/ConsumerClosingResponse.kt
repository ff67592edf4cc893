/*
 * Holds an optional SessionDescription as a proto3 message under field tag 1, and converts it to
 * and from protobuf bytes through the ADAPTER companion object. The adapter computes the encoded
 * size, writes the field with either a forward or a reverse writer, reads it back, and builds
 * redacted copies. Tags it does not recognise are kept as raw bytes in unknownFields. Those bytes
 * travel with every instance and take part in equality, hashing, encoding and copying.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import media.SessionDescription
import okio.ByteString

/**
 * The description stays null when tag 1 is absent from the decoded bytes.
 */
public class ConsumerClosingResponse(
  @field:WireField(
    tag = 1,
    adapter = "media.SessionDescription#ADAPTER",
    schemaIndex = 0,
  )
  val description: SessionDescription? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumerClosingResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Kotlin callers cannot see this builder; use copy instead, because calling it always throws
   * AssertionError.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumerClosingResponse) return false
    // Unknown bytes count toward equality, so two instances with the same description but
    // different unrecognised tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (description != other.description) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // A zero in the cached slot means the hash has not been computed yet, so a hash that works out
    // to 0 is recomputed on every call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null description is left out, so an empty message prints as ConsumerClosingResponse{}.
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ConsumerClosingResponse{", separator = ", ", postfix =
        "}")
  }

  fun copy(description: SessionDescription? = this.description, unknownFields: ByteString =
      this.unknownFields): ConsumerClosingResponse = ConsumerClosingResponse(description,
      unknownFields)

  companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ConsumerClosingResponse> = object :
        ProtoAdapter<ConsumerClosingResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      ConsumerClosingResponse::class,
      "type.googleapis.com/media.edge.ConsumerClosingResponse",
      Syntax.PROTO_3,
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(`value`: ConsumerClosingResponse): Int {
        var size = value.unknownFields.size
        // A null description adds nothing here, so with no description the size equals the unknown
        // byte count.
        size += SessionDescription.ADAPTER.encodedSizeWithTag(1, value.description)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ConsumerClosingResponse) {
        SessionDescription.ADAPTER.encodeWithTag(writer, 1, value.description)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: ConsumerClosingResponse) {
        // The reverse writer fills from the end, so the unknown bytes are written first here and
        // then end up after field 1 in the output, as with the forward writer.
        writer.writeBytes(value.unknownFields)
        SessionDescription.ADAPTER.encodeWithTag(writer, 1, value.description)
      }

      override fun decode(reader: ProtoReader): ConsumerClosingResponse {
        var description: SessionDescription? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A second tag 1 in the input replaces the earlier description instead of merging with
            // it.
            1 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumerClosingResponse(
          description = description,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: ConsumerClosingResponse): ConsumerClosingResponse = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
