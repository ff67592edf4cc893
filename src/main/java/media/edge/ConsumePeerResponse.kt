/*
 * Defines the immutable proto3 response to a consume request: a success flag, an optional
 * producer-to-consumer id map and an optional session description. Its ProtoAdapter sizes, writes,
 * reads and redacts it. The constructor or copy builds values, and the Message base class routes
 * every serialization through ADAPTER. The size and both encode paths must skip the same fields so
 * that enclosing length prefixes stay correct.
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
import kotlin.DeprecationLevel
import media.ProducerIdToConsumerMap
import media.SessionDescription
import okio.ByteString

/**
 * status is left off the wire when false, and a missing tag decodes to false. consumer_ids_map and
 * description are null when absent, and unknownFields keeps the bytes of unread tags.
 */
class ConsumePeerResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY
  )
  val status: Boolean = false,
  @field:WireField(
    tag = 2,
    adapter = "media.ProducerIdToConsumerMap#ADAPTER",
    jsonName = "consumerIdsMap",
    label = WireField.Label.OMIT_IDENTITY
  )
  val consumer_ids_map: ProducerIdToConsumerMap? = null,
  @field:WireField(
    tag = 3,
    adapter = "media.SessionDescription#ADAPTER"
  )
  val description: SessionDescription? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ConsumePeerResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin and always throws AssertionError. Use copy to get a changed response.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Unrecognised bytes count toward equality, so otherwise equal responses can compare unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumePeerResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    if (consumer_ids_map != other.consumer_ids_map) return false
    if (description != other.description) return false
    return true
  }

  /**
   * The hash is cached in the base class, with 0 meaning not computed, so a true hash of 0 is
   * recomputed each call. Nested messages add their own hash, or 0 when null.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + status.hashCode()
      result = result * 37 + (consumer_ids_map?.hashCode() ?: 0)
      result = result * 37 + (description?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * status is always printed, and the two message fields only when non-null. No sanitize step is
   * applied here.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """status=$status"""
    if (consumer_ids_map != null) result += """consumer_ids_map=$consumer_ids_map"""
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ConsumePeerResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Omitted arguments keep the current values, including unknownFields.
   */
  fun copy(
    status: Boolean = this.status,
    consumer_ids_map: ProducerIdToConsumerMap? = this.consumer_ids_map,
    description: SessionDescription? = this.description,
    unknownFields: ByteString = this.unknownFields
  ): ConsumePeerResponse = ConsumePeerResponse(status, consumer_ids_map, description, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ConsumePeerResponse> = object : ProtoAdapter<ConsumePeerResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      ConsumePeerResponse::class,
      "type.googleapis.com/media.edge.ConsumePeerResponse",
      Syntax.PROTO_3,
      null,
      "media/client_edge.proto"
    ) {
      // Must match encode byte for byte. status adds bytes only when true, and then it is 2: one
      // tag byte for field 1 as a varint plus one value byte. A null description adds 0 through
      // encodedSizeWithTag.
      override fun encodedSize(value: ConsumePeerResponse): Int {
        var size = value.unknownFields.size
        if (value.status != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.status)
        if (value.consumer_ids_map != null) size += ProducerIdToConsumerMap.ADAPTER.encodedSizeWithTag(2, value.consumer_ids_map)
        size += SessionDescription.ADAPTER.encodedSizeWithTag(3, value.description)
        return size
      }

      // Writes tags 1 to 3 in order and then the unknown bytes. The map is skipped by an explicit
      // null check, and the description is skipped by the adapter when null.
      override fun encode(writer: ProtoWriter, value: ConsumePeerResponse) {
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
        if (value.consumer_ids_map != null) ProducerIdToConsumerMap.ADAPTER.encodeWithTag(writer, 2, value.consumer_ids_map)
        SessionDescription.ADAPTER.encodeWithTag(writer, 3, value.description)
        writer.writeBytes(value.unknownFields)
      }

      // Same steps reversed, because the reverse writer prepends. The final byte order equals the
      // forward encode, with the unknown bytes last.
      override fun encode(writer: ReverseProtoWriter, value: ConsumePeerResponse) {
        writer.writeBytes(value.unknownFields)
        SessionDescription.ADAPTER.encodeWithTag(writer, 3, value.description)
        if (value.consumer_ids_map != null) ProducerIdToConsumerMap.ADAPTER.encodeWithTag(writer, 2, value.consumer_ids_map)
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
      }

      // If a tag repeats, the later value overwrites the earlier one. Unread tags are collected by
      // forEachTag and returned as unknownFields.
      override fun decode(reader: ProtoReader): ConsumePeerResponse {
        var status: Boolean = false
        var consumer_ids_map: ProducerIdToConsumerMap? = null
        var description: SessionDescription? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> status = ProtoAdapter.BOOL.decode(reader)
            2 -> consumer_ids_map = ProducerIdToConsumerMap.ADAPTER.decode(reader)
            3 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumePeerResponse(
          status = status,
          consumer_ids_map = consumer_ids_map,
          description = description,
          unknownFields = unknownFields
        )
      }

      // Both nested messages are redacted through their own adapters, and the unknown bytes are
      // dropped. status is kept as is.
      override fun redact(value: ConsumePeerResponse): ConsumePeerResponse = value.copy(
        consumer_ids_map = value.consumer_ids_map?.let(ProducerIdToConsumerMap.ADAPTER::redact),
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed at 0 for Java serialization of the message.
    private const val serialVersionUID: Long = 0L
  }
}
