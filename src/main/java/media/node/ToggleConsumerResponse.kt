/*
 * Models an empty protobuf reply. It declares no fields, so its only content is whatever unknown
 * fields a peer sent, which decoding keeps and encoding writes back unchanged. Instances with no
 * unknown fields encode to zero bytes, compare equal to each other and print as
 * ToggleConsumerResponse{}.
 */
package media.node

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import kotlin.DeprecationLevel
import okio.ByteString

class ToggleConsumerResponse(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ToggleConsumerResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * The builder path always throws an AssertionError, so build instances with the constructor or
   * copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ToggleConsumerResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * The hash is not cached here and is recomputed from unknownFields on each call.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "ToggleConsumerResponse{}"

  fun copy(unknownFields: ByteString = this.unknownFields): ToggleConsumerResponse =
      ToggleConsumerResponse(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ToggleConsumerResponse> = object :
        ProtoAdapter<ToggleConsumerResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ToggleConsumerResponse::class, 
      "type.googleapis.com/media.node.ToggleConsumerResponse", 
      PROTO_3, 
      null, 
      "media/hub_node.proto"
    ) {
      override fun encodedSize(value: ToggleConsumerResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: ToggleConsumerResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ToggleConsumerResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ToggleConsumerResponse {
        // Every tag goes to readUnknownField, so all incoming fields end up in unknownFields.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return ToggleConsumerResponse(
          unknownFields = unknownFields
        )
      }

      // Clearing unknown fields leaves an instance that is equal to a default one.
      override fun redact(value: ToggleConsumerResponse): ToggleConsumerResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
