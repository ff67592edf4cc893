/*
 * Models a protobuf reply that carries one signed 64-bit integer, `result`, and converts it to and
 * from the wire format through the companion ADAPTER. Instances are built with the primary
 * constructor or copy, because the builder path always throws. Decoding walks the incoming tags,
 * keeps tag 1, and stores any other field verbatim in unknownFields. Encoding writes those bytes
 * back, so they survive a round trip. Zero is the default and is never written, so an instance
 * with result 0 and no unknown fields encodes to zero bytes.
 */
package media.node

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import kotlin.DeprecationLevel
import okio.ByteString

class ReserveCapacityResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val result: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ReserveCapacityResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReserveCapacityResponse) return false
    // Unknown fields take part in equality, so two replies with the same result but different
    // preserved bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (result != other.result) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // message whose hash is 0 is recomputed on every call.
    var result = this.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + this.result.hashCode()
      this.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """result=${this.result}"""
    return result.joinToString(prefix = "ReserveCapacityResponse{", separator = ", ", postfix = "}")
  }

  fun copy(result: Long = this.result, unknownFields: ByteString = this.unknownFields):
      ReserveCapacityResponse = ReserveCapacityResponse(result, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ReserveCapacityResponse> = object :
        ProtoAdapter<ReserveCapacityResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ReserveCapacityResponse::class, 
      "type.googleapis.com/media.node.ReserveCapacityResponse", 
      PROTO_3, 
      null, 
      "media/hub_node.proto"
    ) {
      override fun encodedSize(value: ReserveCapacityResponse): Int {
        var size = value.unknownFields.size
        // The size is one key byte plus a varint, so result 5 takes 1 + 1 = 2 bytes. Any negative
        // value is sign-extended to a 10-byte varint, so -1 takes 11.
        if (value.result != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.result)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ReserveCapacityResponse) {
        if (value.result != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.result)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ReserveCapacityResponse) {
        // The reverse writer prepends, so unknown fields are written first here to end up after
        // tag 1. This gives the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.result != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.result)
      }

      override fun decode(reader: ProtoReader): ReserveCapacityResponse {
        var result: Long = 0L
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value read wins.
            1 -> result = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ReserveCapacityResponse(
          result = result,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are cleared, and result is kept as it is.
      override fun redact(value: ReserveCapacityResponse): ReserveCapacityResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
