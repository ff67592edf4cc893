/*
 * Holds a proto3 message with a single boolean success flag and converts it to and from protobuf
 * bytes through the companion ADAPTER. A false flag is left out of the encoding entirely. As a
 * result, a default response with no unknown bytes encodes to zero bytes and decodes back to
 * success = false. Unknown tags are collected into unknownFields during decode and written after
 * the known field, so they survive re-encoding.
 */
package belsano.stream

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import kotlin.DeprecationLevel
import okio.ByteString

class StopRecordingResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val success: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StopRecordingResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Calling this always throws, so instances come only from the constructor, copy or decode.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StopRecordingResponse) return false
    // Retained unknown bytes take part in equality, so two responses with the same flag can still
    // differ.
    if (unknownFields != other.unknownFields) return false
    if (success != other.success) return false
    return true
  }

  public override fun hashCode(): Int {
    // The cached hash uses 0 to mean not yet computed, so a result of 0 is recomputed on every
    // call.
    var result = super.hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + success.hashCode()
    super.hashCode = result
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """success=$success"""
    return result.joinToString(prefix = "StopRecordingResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(success: Boolean = this.success, unknownFields: ByteString = this.unknownFields):
      StopRecordingResponse = StopRecordingResponse(success, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StopRecordingResponse> = object :
        ProtoAdapter<StopRecordingResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      StopRecordingResponse::class, 
      "type.googleapis.com/belsano.stream.StopRecordingResponse", 
      Syntax.PROTO_3, 
      null, 
      "belsano/stream.proto"
    ) {
      public override fun encodedSize(`value`: StopRecordingResponse): Int {
        var size = value.unknownFields.size
        // A true flag costs 2 bytes, one tag byte for field 1 as a varint plus one byte for the
        // value 1.
        if (value.success != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.success)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: StopRecordingResponse) {
        if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: StopRecordingResponse) {
        // Steps run in reverse because this writer fills output from the end, giving the field
        // first and the unknown bytes after it.
        writer.writeBytes(value.unknownFields)
        if (value.success != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
      }

      public override fun decode(reader: ProtoReader): StopRecordingResponse {
        var success: Boolean = false
        // If tag 1 appears more than once, the last value read wins, and every other tag is kept
        // as unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> success = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StopRecordingResponse(
          success = success,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is cleared, and the success flag is copied as is.
      public override fun redact(`value`: StopRecordingResponse): StopRecordingResponse =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
