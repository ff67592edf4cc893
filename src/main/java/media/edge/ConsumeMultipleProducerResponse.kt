/*
 * Holds a proto3 message with a status flag (field 1) and an optional nested
 * ProducerIdToConsumerMap (field 2), and converts it to and from protobuf bytes through the
 * companion ADAPTER. A false status or a null map is skipped on encode, and a missing field
 * decodes back to false or null, so those defaults cannot be told apart from absent data. The
 * nested map is sized, written, read and redacted by delegating to its own ADAPTER, while unknown
 * tags are carried along in unknownFields.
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

import okio.ByteString

class ConsumeMultipleProducerResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  val status: Boolean = false,
  @field:WireField(
    tag = 2,
    adapter = "media.ProducerIdToConsumerMap#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "consumerIdsMap",
    schemaIndex = 1
  )
  val consumer_ids_map: ProducerIdToConsumerMap? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ConsumeMultipleProducerResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumeMultipleProducerResponse) return false
    // Unknown bytes take part in equality, so otherwise identical responses with different unread
    // fields compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    if (consumer_ids_map != other.consumer_ids_map) return false
    return true
  }

  override fun hashCode(): Int {
    // Caches the hash in the base class, where 0 marks it unset, so a true hash of 0 is recomputed
    // on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + status.hashCode()
      result = result * 37 + (consumer_ids_map?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Status is always printed, even when false, while a null map is omitted.
    result += """status=$status"""
    if (consumer_ids_map != null) result += """consumer_ids_map=$consumer_ids_map"""
    return result.joinToString(prefix = "ConsumeMultipleProducerResponse{", separator = ", ", postfix = "}")
  }

  fun copy(
    status: Boolean = this.status,
    consumer_ids_map: ProducerIdToConsumerMap? = this.consumer_ids_map,
    unknownFields: ByteString = this.unknownFields
  ): ConsumeMultipleProducerResponse = ConsumeMultipleProducerResponse(status, consumer_ids_map,
      unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ConsumeMultipleProducerResponse> = object :
        ProtoAdapter<ConsumeMultipleProducerResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumeMultipleProducerResponse::class, 
      "type.googleapis.com/media.edge.ConsumeMultipleProducerResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: ConsumeMultipleProducerResponse): Int {
        var size = value.unknownFields.size
        // A false status costs nothing and true costs 2 bytes (one tag byte, one value byte), so
        // status=true with no map and no unknown bytes encodes to exactly 2 bytes.
        if (value.status != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.status)
        // The nested map adds its tag, a length prefix and its own encoded size as reported by its
        // adapter.
        if (value.consumer_ids_map != null) size +=
            ProducerIdToConsumerMap.ADAPTER.encodedSizeWithTag(2, value.consumer_ids_map)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ConsumeMultipleProducerResponse) {
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
        if (value.consumer_ids_map != null) ProducerIdToConsumerMap.ADAPTER.encodeWithTag(writer, 2,
            value.consumer_ids_map)
        // Unknown bytes go last so unrecognised fields read on decode are emitted again unchanged.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ConsumeMultipleProducerResponse) {
        // The reverse writer builds from the end, so writing unknown bytes, then field 2, then
        // field 1 gives the same layout as the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.consumer_ids_map != null) ProducerIdToConsumerMap.ADAPTER.encodeWithTag(writer, 2,
            value.consumer_ids_map)
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
      }

      override fun decode(reader: ProtoReader): ConsumeMultipleProducerResponse {
        // Starts from the proto3 defaults so an absent tag leaves status false and the map null.
        var status: Boolean = false
        var consumer_ids_map: ProducerIdToConsumerMap? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> status = ProtoAdapter.BOOL.decode(reader)
            // If field 2 appears more than once, the later decoded map replaces the earlier one
            // rather than merging with it.
            2 -> consumer_ids_map = ProducerIdToConsumerMap.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumeMultipleProducerResponse(
          status = status,
          consumer_ids_map = consumer_ids_map,
          unknownFields = unknownFields
        )
      }

      // Redaction recurses into the nested map through its adapter and drops unknown bytes, and
      // status is kept as is.
      override fun redact(value: ConsumeMultipleProducerResponse):
          ConsumeMultipleProducerResponse = value.copy(
        consumer_ids_map = value.consumer_ids_map?.let(ProducerIdToConsumerMap.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
