/*
 * Holds a proto3 message carrying a list of uint32 stream numbers, stored as Kotlin Int values,
 * and converts it to and from protobuf bytes through the companion ADAPTER. The list passed to the
 * constructor is copied into an immutable list, so the caller's list cannot change the message
 * afterwards. Encoding writes all numbers as one packed field with tag 1. Decoding appends every
 * value the reader yields for tag 1 to a single list. Unknown tags are collected into
 * unknownFields and written after the known field.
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
import com.squareup.wire.`internal`.immutableCopyOf
import kotlin.DeprecationLevel
import okio.ByteString

class StopStreamRequest(
  streams: List<Int> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StopStreamRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.PACKED,
    schemaIndex = 0,
  )
  /**
   * The constructor parameter of the same name is replaced by an immutable copy, so later changes
   * to the caller's list do not reach this message.
   */
  public val streams: List<Int> = immutableCopyOf("streams", streams)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StopStreamRequest) return false
    if (unknownFields != other.unknownFields) return false
    // List equality compares elements in order, so [1, 2] and [2, 1] are different messages.
    if (streams != other.streams) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result != 0) return result
    result = unknownFields.hashCode()
    result = result * 37 + streams.hashCode()
    super.hashCode = result
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out of the text, so a default message prints as StopStreamRequest{}.
    if (streams.isNotEmpty()) result += """streams=$streams"""
    return result.joinToString(prefix = "StopStreamRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(streams: List<Int> = this.streams, unknownFields: ByteString =
      this.unknownFields): StopStreamRequest = StopStreamRequest(streams, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StopStreamRequest> = object :
        ProtoAdapter<StopStreamRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      StopStreamRequest::class, 
      "type.googleapis.com/belsano.stream.StopStreamRequest", 
      Syntax.PROTO_3, 
      null, 
      "belsano/stream.proto"
    ) {
      public override fun encodedSize(`value`: StopStreamRequest): Int {
        var size = value.unknownFields.size
        // An empty list adds nothing, while [1, 300] adds a tag byte, a length byte of 3, then
        // varints of 1 and 2 bytes, which is 5 bytes in all.
        size += ProtoAdapter.UINT32.asPacked().encodedSizeWithTag(1, value.streams)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: StopStreamRequest) {
        // The whole list goes out as one length-delimited field before the unknown bytes.
        ProtoAdapter.UINT32.asPacked().encodeWithTag(writer, 1, value.streams)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: StopStreamRequest) {
        writer.writeBytes(value.unknownFields)
        // This writer fills from the end, so unknown bytes are written first here to land after
        // the packed field.
        ProtoAdapter.UINT32.asPacked().encodeWithTag(writer, 1, value.streams)
      }

      public override fun decode(reader: ProtoReader): StopStreamRequest {
        var streams: MutableList<Int>? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> {
              // The list is created only on the first tag 1 value, so a message without that field
              // leaves streams null and falls back to emptyList below.
              if (streams == null) {
                // Each uint32 takes at least one byte, so the remaining length bounds the count.
                val minimumByteSize = 1
                // The Long estimate is clamped to Int.MAX_VALUE before conversion so that toInt
                // cannot wrap to a negative capacity.
                val initialCapacity = (reader.nextFieldMinLengthInBytes() / minimumByteSize)
                  .coerceAtMost(Int.MAX_VALUE.toLong())
                  .toInt()
                streams = ArrayList(initialCapacity)
              }
              // Each call appends one value, so values from several tag 1 entries in one message
              // are concatenated in the order read.
              streams!!.add(ProtoAdapter.UINT32.decode(reader))
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return StopStreamRequest(
          streams = streams ?: emptyList(),
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared, and the stream list is carried over unchanged.
      public override fun redact(`value`: StopStreamRequest): StopStreamRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
