/*
 * Holds a proto3 message that declares no fields, so its whole content is the unknownFields bytes.
 * decode gathers every tag it meets into those bytes, and both encode methods write them back
 * unchanged. equals and hashCode depend on those bytes alone, and redact clears them.
 */
package media.node

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

public class CloseTransportResponse(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CloseTransportResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CloseTransportResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * The hash comes straight from the unknown bytes on each call, with nothing cached.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The list stays empty, so the output is CloseTransportResponse{} for any content, including
    // unknown bytes.
    return result.joinToString(prefix = "CloseTransportResponse{", separator = ", ", postfix =
        "}")
  }

  public fun copy(unknownFields: ByteString = this.unknownFields): CloseTransportResponse =
      CloseTransportResponse(unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CloseTransportResponse> = object :
        ProtoAdapter<CloseTransportResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      CloseTransportResponse::class, 
      "type.googleapis.com/media.node.CloseTransportResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/hub_node.proto"
    ) {
      // The size is just the unknown bytes, so an instance built with defaults encodes to zero
      // bytes.
      override fun encodedSize(`value`: CloseTransportResponse): Int = value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: CloseTransportResponse) {
        // With no declared fields there is no ordering to keep, so the forward and reverse
        // encoders do the same thing.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: CloseTransportResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): CloseTransportResponse {
        // Every tag is passed to readUnknownField, so nothing in the input is discarded.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return CloseTransportResponse(
          unknownFields = unknownFields
        )
      }

      // The result is an empty message, equal to CloseTransportResponse().
      override fun redact(`value`: CloseTransportResponse): CloseTransportResponse =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
