/*
 * Holds one meeting identifier as a proto3 message and converts it to and from protobuf bytes
 * through the companion ADAPTER. Construction, copy and decode all go through the same
 * constructor. Every encode path writes the unknownFields bytes back out, so tags this class has
 * no field for survive a decode followed by an encode.
 */
package ai.gateway

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * An empty meeting_id is the proto3 default and is never written to the wire, so decoding input
 * without tag 1 gives "" and not null.
 */
class SessionRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "meetingId",
    schemaIndex = 0,
  )
  val meeting_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SessionRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Calling this always throws; copy is the way to get a changed instance.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  fun copy(meeting_id: String = this.meeting_id, unknownFields: ByteString = this.unknownFields): SessionRequest =
      SessionRequest(meeting_id, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SessionRequest) return false
    // Two messages with the same meeting_id but different unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (meeting_id != other.meeting_id) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, and 0 means nothing is cached yet, so a
    // hash that really comes out as 0 is recomputed on each call.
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
    return result.joinToString(prefix = "SessionRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SessionRequest> = object : ProtoAdapter<SessionRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      SessionRequest::class,
      "type.googleapis.com/ai.gateway.SessionRequest",
      Syntax.PROTO_3,
      null,
      "ai/gateway.proto"
    ) {
      override fun encodedSize(`value`: SessionRequest): Int {
        var size = value.unknownFields.size
        // This must use the same emptiness test as encode so the size matches the bytes written.
        // For "abc" it is one key byte, one length byte and three content bytes, 5 in all, plus
        // the unknown bytes.
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.meeting_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: SessionRequest) {
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
        writer.writeBytes(value.unknownFields)
      }

      // This writer fills its buffer from the end, so writing unknownFields first and the field
      // last gives the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: SessionRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      override fun decode(reader: ProtoReader): SessionRequest {
        var meeting_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // When tag 1 appears more than once, the last value read wins.
            1 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SessionRequest(
          meeting_id = meeting_id,
          unknownFields = unknownFields
        )
      }

      // Only the kept unknown bytes are dropped; meeting_id stays as it is.
      override fun redact(`value`: SessionRequest): SessionRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
