/*
 * Defines a proto3 message carrying a single meeting_id string, and its companion ADAPTER turns it
 * into and back from protobuf bytes. An empty meeting_id is never written, so decoding such bytes
 * gives back the empty-string default. Tags other than 1 are kept as unknownFields and re-emitted
 * on encode. They also count toward equals and hashCode but not toString.
 */
package ai.gateway

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * meeting_id defaults to the empty string, the same value decode yields when tag 1 is absent.
 */
class AIConfigRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "meetingId",
    schemaIndex = 0,
  )
  val meeting_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AIConfigRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unknown bytes are compared before meeting_id, so retained extra fields alone can make two
   * messages unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AIConfigRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (meeting_id != other.meeting_id) return false
    return true
  }

  /**
   * Caches the hash in the inherited hashCode field; a real hash of 0 is simply recomputed on each
   * call.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + meeting_id.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """meeting_id=${sanitize(meeting_id)}"""
    return result.joinToString(prefix = "AIConfigRequest{", separator = ", ", postfix = "}")
  }

  fun copy(meeting_id: String = this.meeting_id, unknownFields: ByteString = this.unknownFields):
      AIConfigRequest = AIConfigRequest(meeting_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AIConfigRequest> = object : ProtoAdapter<AIConfigRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      AIConfigRequest::class, 
      "type.googleapis.com/ai.gateway.AIConfigRequest", 
      PROTO_3, 
      null, 
      "ai/gateway.proto"
    ) {
      // Must mirror encode's empty check. For example, meeting_id "m-1" adds 5 bytes: 1 tag byte,
      // 1 length byte and 3 UTF-8 bytes.
      override fun encodedSize(`value`: AIConfigRequest): Int {
        var size = value.unknownFields.size
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.meeting_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: AIConfigRequest) {
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writers build output from the end, so the unknown bytes are written first here so
      // that they land after field 1.
      override fun encode(writer: ReverseProtoWriter, `value`: AIConfigRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      // A repeated tag 1 overwrites meeting_id, so the last value read is the one kept.
      override fun decode(reader: ProtoReader): AIConfigRequest {
        var meeting_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AIConfigRequest(
          meeting_id = meeting_id,
          unknownFields = unknownFields
        )
      }

      // meeting_id is left as is; only the retained unknown bytes are cleared.
      override fun redact(`value`: AIConfigRequest): AIConfigRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
