/*
 * Holds the proto3 reply to a transport request and converts it to and from protobuf bytes.
 * Instances are immutable and built through the constructor or copy, while ADAPTER in the
 * companion computes size, encodes forward or in reverse, decodes and redacts. A decoded message
 * keeps the bytes of unrecognized tags in unknownFields, and encode appends them after tags 1 to 4
 * so they survive a round trip.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * unknownFields goes with ADAPTER to the Message base, and the other arguments become the vals
 * below.
 */
class CreateTransportResponse(
  transport_id: String = "",
  description: SessionDescription? = null,
  transcription_enabled: Boolean? = null,
  producer_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateTransportResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "transportId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  /**
   * The empty string is the proto3 default and is left off the wire, so an empty id and a missing
   * one decode the same.
   */
  val transport_id: String = transport_id

  @field:WireField(
    tag = 2,
    adapter = "media.SessionDescription#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  /**
   * Null means the description was not sent, and encode skips it.
   */
  val description: SessionDescription? = description

  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "transcriptionEnabled",
    schemaIndex = 2
  )
  /**
   * Nullable so that an explicit false is still encoded and can be told apart from null, which is
   * skipped.
   */
  val transcription_enabled: Boolean? = transcription_enabled

  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "producerIds",
    label = WireField.Label.REPEATED,
    schemaIndex = 3
  )
  /**
   * Each id goes out as its own tag 4 string entry, and decode appends them in arrival order, so
   * order and duplicates are kept.
   */
  val producer_ids: List<String> = immutableCopyOf("producer_ids", producer_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * No builder exists here, so any call throws AssertionError; copy is the way to change a field.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Equal only when unknownFields and all four fields match, so the same ids in a different order
   * make two responses unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateTransportResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (transport_id != other.transport_id) return false
    if (description != other.description) return false
    if (transcription_enabled != other.transcription_enabled) return false
    if (producer_ids != other.producer_ids) return false
    return true
  }

  /**
   * Computed once and stored in hashCode, with 0 as the not-yet-computed marker; each step
   * multiplies the running value by 37 before adding the next field's hash.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + transport_id.hashCode()
      result = result * 37 + description.hashCode()
      result = result * 37 + transcription_enabled.hashCode()
      result = result * 37 + producer_ids.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * transport_id is always shown, even when empty, and string values pass through sanitize before
   * printing, while the other fields appear only when set.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """transport_id=${sanitize(transport_id)}"""
    if (description != null) result += """description=$description"""
    if (transcription_enabled != null) result += """transcription_enabled=$transcription_enabled"""
    if (producer_ids.isNotEmpty()) result += """producer_ids=${sanitize(producer_ids)}"""
    return result.joinToString(prefix = "CreateTransportResponse{", separator = ", ", postfix =
        "}")
  }

  /**
   * Arguments left out keep the current values, unknownFields included.
   */
  fun copy(
    transport_id: String = this.transport_id,
    description: SessionDescription? = this.description,
    transcription_enabled: Boolean? = this.transcription_enabled,
    producer_ids: List<String> = this.producer_ids,
    unknownFields: ByteString = this.unknownFields
  ): CreateTransportResponse =
      CreateTransportResponse(
    transport_id = transport_id,
    description = description,
    transcription_enabled = transcription_enabled,
    producer_ids = producer_ids,
    unknownFields = unknownFields)

  companion object {
    // Shared codec for this message, registered as length-delimited proto3 under the
    // media.CreateTransportResponse type name from media/common.proto.
    @JvmField
    val ADAPTER: ProtoAdapter<CreateTransportResponse> = object :
        ProtoAdapter<CreateTransportResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      CreateTransportResponse::class, 
      "type.googleapis.com/media.CreateTransportResponse",
      PROTO_3, 
      null,
      "media/common.proto"
    ) {
      // Must agree with encode; for example, transport_id = "abc" with nothing else set costs 1
      // key byte, 1 length byte and 3 bytes of text, so 5 bytes plus the size of unknownFields.
      override fun encodedSize(value: CreateTransportResponse): Int {
        var size = value.unknownFields.size
        if (value.transport_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.transport_id)
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(2, value.description)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.transcription_enabled)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.producer_ids)
        return size
      }

      // Writes tags 1 to 4 in order, skipping the empty id and a null description or flag, then
      // appends the unknown bytes.
      override fun encode(writer: ProtoWriter, value: CreateTransportResponse) {
        if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transport_id)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.transcription_enabled)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.producer_ids)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds from the end, so unknownFields and then tags 4 down to 1 are
      // written to reproduce the forward byte order.
      override fun encode(writer: ReverseProtoWriter, value: CreateTransportResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.producer_ids)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.transcription_enabled)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transport_id)
      }

      // A single-valued field keeps the last occurrence of its tag, and every tag 4 entry is
      // appended to producer_ids.
      override fun decode(reader: ProtoReader): CreateTransportResponse {
        var transport_id: String = ""
        var description: SessionDescription? = null
        var transcription_enabled: Boolean? = null
        val producer_ids = mutableListOf<String>()
        // Returns the bytes that readUnknownField kept for any tag outside 1 to 4.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> transport_id = ProtoAdapter.STRING.decode(reader)
            2 -> description = SessionDescription.ADAPTER.decode(reader)
            3 -> transcription_enabled = ProtoAdapter.BOOL.decode(reader)
            4 -> producer_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return CreateTransportResponse(
          transport_id = transport_id,
          description = description,
          transcription_enabled = transcription_enabled,
          producer_ids = producer_ids,
          unknownFields = unknownFields
        )
      }

      // Only description is redacted and unknownFields cleared, while transport_id,
      // transcription_enabled and producer_ids come back unchanged.
      override fun redact(value: CreateTransportResponse): CreateTransportResponse = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
