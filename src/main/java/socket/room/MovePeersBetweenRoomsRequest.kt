/*
 * Holds a request with a source meeting id, a destination meeting id and a list of MovePeerPayload
 * entries, and converts it to and from the protobuf wire format through the ADAPTER in its
 * companion. Decoding reads tags in stream order into locals and adds every tag-3 record to a
 * mutable list. It then hands everything to the constructor, which stores an immutable copy of
 * that list. encodedSize, the forward encode and the reverse encode must write the same fields
 * under the same conditions. Bytes under tags it does not recognise travel in unknownFields, count
 * in equality and hashing, and are dropped by redact.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class MovePeersBetweenRoomsRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "sourceMeetingId",
    schemaIndex = 0,
  )
  public val source_meeting_id: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "destinationMeetingId",
    schemaIndex = 1,
  )
  public val destination_meeting_id: String? = null,
  payloads: List<MovePeerPayload> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<MovePeersBetweenRoomsRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 3,
    adapter = "socket.room.MovePeerPayload#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 2,
  )
  /**
   * Declared in the body rather than as a constructor property so the incoming list is replaced by
   * an immutable copy; later changes to the caller's list, such as the mutable list built in
   * decode, never reach this message.
   */
  public val payloads: List<MovePeerPayload> = immutableCopyOf("payloads", payloads)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin callers and always throws; make modified instances with copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MovePeersBetweenRoomsRequest) return false
    // Unknown bytes are compared too, so two requests with the same three fields but different
    // unrecognised data are not equal.
    if (unknownFields != other.unknownFields) return false
    if (source_meeting_id != other.source_meeting_id) return false
    if (destination_meeting_id != other.destination_meeting_id) return false
    if (payloads != other.payloads) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed; a hash that happens to
    // work out to 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (source_meeting_id?.hashCode() ?: 0)
      result = result * 37 + (destination_meeting_id?.hashCode() ?: 0)
      result = result * 37 + payloads.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only present fields are listed; e.g. a request with just source_meeting_id "m1" prints
    // MovePeersBetweenRoomsRequest{source_meeting_id=m1}.
    if (source_meeting_id != null) result += """source_meeting_id=${sanitize(source_meeting_id)}"""
    if (destination_meeting_id != null) result += """destination_meeting_id=${sanitize(destination_meeting_id)}"""
    if (payloads.isNotEmpty()) result += """payloads=$payloads"""
    return result.joinToString(prefix = "MovePeersBetweenRoomsRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Goes through the constructor, so a payloads list passed here is copied again into an immutable
   * list.
   */
  public fun copy(
    source_meeting_id: String? = this.source_meeting_id,
    destination_meeting_id: String? = this.destination_meeting_id,
    payloads: List<MovePeerPayload> = this.payloads,
    unknownFields: ByteString = this.unknownFields,
  ): MovePeersBetweenRoomsRequest = MovePeersBetweenRoomsRequest(source_meeting_id, destination_meeting_id, payloads, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<MovePeersBetweenRoomsRequest> =
        object : ProtoAdapter<MovePeersBetweenRoomsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      MovePeersBetweenRoomsRequest::class, 
      "type.googleapis.com/socket.room.MovePeersBetweenRoomsRequest", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // Must count exactly what encode writes: a null string adds nothing, and source_meeting_id
      // "abc" adds 5 bytes (one key byte, one length byte, three characters).
      override fun encodedSize(`value`: MovePeersBetweenRoomsRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.source_meeting_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.destination_meeting_id)
        size += MovePeerPayload.ADAPTER.asRepeated().encodedSizeWithTag(3, value.payloads)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: MovePeersBetweenRoomsRequest) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.source_meeting_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.destination_meeting_id)
        MovePeerPayload.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.payloads)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields go in descending tag order
      // with unknown bytes first, which gives the same byte layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: MovePeersBetweenRoomsRequest) {
        writer.writeBytes(value.unknownFields)
        MovePeerPayload.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.payloads)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.destination_meeting_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.source_meeting_id)
      }

      override fun decode(reader: ProtoReader): MovePeersBetweenRoomsRequest {
        var source_meeting_id: String? = null
        var destination_meeting_id: String? = null
        val payloads = mutableListOf<MovePeerPayload>()
        // forEachTag returns the bytes of every unrecognised field as unknownFields; a repeated
        // string tag keeps the last value read, while each tag-3 occurrence adds one payload.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> source_meeting_id = ProtoAdapter.STRING.decode(reader)
            2 -> destination_meeting_id = ProtoAdapter.STRING.decode(reader)
            3 -> payloads.add(MovePeerPayload.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return MovePeersBetweenRoomsRequest(
          source_meeting_id = source_meeting_id,
          destination_meeting_id = destination_meeting_id,
          payloads = payloads,
          unknownFields = unknownFields
        )
      }

      // Clears unknown bytes and redacts each payload through its own adapter; the two meeting ids
      // are kept unchanged.
      override fun redact(`value`: MovePeersBetweenRoomsRequest): MovePeersBetweenRoomsRequest = value.copy(
        payloads = value.payloads.redactElements(MovePeerPayload.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
