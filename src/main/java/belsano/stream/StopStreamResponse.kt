/*
 * Represents a protobuf message with no declared fields, so its only content is whatever unknown
 * bytes it was decoded from. The companion ADAPTER sizes, writes, reads and redacts it, and each
 * of those steps deals only with unknownFields. Decode collects every tag it meets as unknown,
 * encode writes those bytes back, and redact replaces them with an empty ByteString.
 */
package belsano.stream

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class StopStreamResponse(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StopStreamResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin callers, and any call throws an AssertionError, so changes to a message go
   * through copy.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two instances are equal only when their unknown bytes match, since the message holds no other
   * state.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StopStreamResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "StopStreamResponse{}"

  fun copy(unknownFields: ByteString = this.unknownFields): StopStreamResponse =
      StopStreamResponse(unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<StopStreamResponse> = object : ProtoAdapter<StopStreamResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      StopStreamResponse::class, 
      "type.googleapis.com/belsano.stream.StopStreamResponse", 
      Syntax.PROTO_3, 
      null, 
      "belsano/stream.proto"
    ) {
      // The encoded size is just the length of the retained unknown bytes, so an instance with
      // none encodes to zero bytes.
      override fun encodedSize(value: StopStreamResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: StopStreamResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: StopStreamResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): StopStreamResponse {
        val unknownFields = reader.forEachTag { tag ->
          reader.readUnknownField(tag)
        }
        return StopStreamResponse(
          unknownFields = unknownFields
        )
      }

      override fun redact(value: StopStreamResponse): StopStreamResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
