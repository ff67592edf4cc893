/*
 * Holds a meeting id and an optional session id as an immutable proto3 message, and converts it to
 * and from protobuf bytes through the companion ADAPTER. decode builds instances through the same
 * constructor and passes along the bytes of tags it does not know, so those bytes survive a decode
 * and re-encode.
 */
package ai.milatro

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
 * A null session_id means the field was absent, which stays distinct from a session id sent as an
 * empty string.
 */
class CloseMeetingRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "meetingId",
    schemaIndex = 0,
  )
  val meeting_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "sessionId",
    schemaIndex = 1,
  )
  val session_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CloseMeetingRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; Kotlin callers make changed instances with copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CloseMeetingRequest) return false
    // Unknown bytes count toward equality, so two requests with equal ids but different
    // unrecognised fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (meeting_id != other.meeting_id) return false
    if (session_id != other.session_id) return false
    return true
  }

  override fun hashCode(): Int {
    // A cached 0 means not yet computed, so a hash that really comes out as 0 is recomputed on
    // every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + this.meeting_id.hashCode()
      // A null session_id adds 0, so the result is (h*37 + meeting_id hash)*37, where h is the
      // unknownFields hash.
      result = result * 37 + (this.session_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "meeting_id=${sanitize(meeting_id)}"
    // A null session id is left out, while meeting_id is printed even when empty.
    if (session_id != null) result += "session_id=${sanitize(session_id)}"
    return result.joinToString(prefix = "CloseMeetingRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    meeting_id: String = this.meeting_id,
    session_id: String? = this.session_id,
    unknownFields: ByteString = this.unknownFields,
  ): CloseMeetingRequest = CloseMeetingRequest(meeting_id, session_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CloseMeetingRequest> = object :
        ProtoAdapter<CloseMeetingRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      CloseMeetingRequest::class, 
      "type.googleapis.com/ai.milatro.CloseMeetingRequest", 
      Syntax.PROTO_3, 
      null, 
      "ai/milatro.proto"
    ) {
      override fun encodedSize(`value`: CloseMeetingRequest): Int {
        var size = value.unknownFields.size
        if (value.meeting_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.meeting_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.session_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: CloseMeetingRequest) {
        // An empty meeting_id writes nothing, and decode reads its absence back as the empty
        // default.
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.session_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: CloseMeetingRequest) {
        // ReverseProtoWriter fills its buffer from the end, so the steps run backwards to give the
        // same byte order as the forward encode: tag 1, tag 2, then unknown bytes.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.session_id)
        if (value.meeting_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      override fun decode(reader: ProtoReader): CloseMeetingRequest {
        var meeting_id: String = ""
        var session_id: String? = null
        // A repeated tag overwrites the earlier value; any other tag is kept in the returned
        // unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            2 -> session_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CloseMeetingRequest(
          meeting_id = meeting_id,
          session_id = session_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared; neither id is marked for redaction, so both are kept.
      override fun redact(`value`: CloseMeetingRequest): CloseMeetingRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
