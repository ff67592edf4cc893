/*
 * Defines an immutable proto3 message that carries one participant id string, together with the
 * ProtoAdapter that sizes, writes, reads and redacts it. The id uses OMIT_IDENTITY, so an empty
 * string is never written and decodes back to the empty default, which makes "absent" and "empty"
 * the same value. Tags the adapter does not recognize are collected into unknownFields on decode
 * and written back on encode, so they survive a round trip. equals and hashCode cover both the id
 * and unknownFields, and the hash is cached in the base Message after the first call.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class RecordingStoppedBroadcastResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "participantId",
    schemaIndex = 0,
  )
  val participant_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RecordingStoppedBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError, and the HIDDEN deprecation keeps Kotlin callers from reaching
   * it; use copy to derive a changed instance instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RecordingStoppedBroadcastResponse) return false
    // Unknown bytes count toward equality, so two messages with the same id but different
    // unrecognized fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (participant_id != other.participant_id) return false
    return true
  }

  override fun hashCode(): Int {
    // The base field holds 0 until the hash is first computed; a hash that really works out to 0
    // is simply recomputed on each call, with the same result.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """participant_id=${sanitize(participant_id)}"""
    return result.joinToString(prefix = "RecordingStoppedBroadcastResponse{", separator = ", ",
        postfix = "}")
  }

  fun copy(participant_id: String = this.participant_id, unknownFields: ByteString =
      this.unknownFields): RecordingStoppedBroadcastResponse =
      RecordingStoppedBroadcastResponse(participant_id, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<RecordingStoppedBroadcastResponse> =
        object : ProtoAdapter<RecordingStoppedBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RecordingStoppedBroadcastResponse::class, 
      "type.googleapis.com/media.edge.RecordingStoppedBroadcastResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: RecordingStoppedBroadcastResponse): Int {
        var size = value.unknownFields.size
        // An empty id adds nothing; "ab" adds 4 bytes: one key byte for tag 1, one length byte and
        // two data bytes.
        if (value.participant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.participant_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RecordingStoppedBroadcastResponse) {
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
        // Unknown fields go after the known field, so re-encoding a decoded message keeps them at
        // the end.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: RecordingStoppedBroadcastResponse) {
        // The reverse writer fills its buffer from the end, so steps run in the opposite order;
        // writing unknownFields first still places them last in the output, matching the forward
        // encode.
        writer.writeBytes(value.unknownFields)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
      }

      override fun decode(reader: ProtoReader): RecordingStoppedBroadcastResponse {
        var participant_id: String = ""
        // forEachTag visits each field in the stream and returns the bytes captured by
        // readUnknownField; if tag 1 appears more than once, the last value wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> participant_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RecordingStoppedBroadcastResponse(
          participant_id = participant_id,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields are dropped; participant_id is kept as is.
      override fun redact(value: RecordingStoppedBroadcastResponse): RecordingStoppedBroadcastResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
