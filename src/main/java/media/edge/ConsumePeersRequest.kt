/*
 * Holds a batch of ConsumePeerRequest entries and an optional consuming transport id as a proto3
 * message, along with any field bytes it did not recognise. The companion ADAPTER does all reading
 * and writing. decode collects tags into local values and then calls the constructor, while
 * encode, encodedSize and redact read the finished fields back out. equals and hashCode also cover
 * unknownFields, so bytes kept from decode count toward identity.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class ConsumePeersRequest(
  requests: List<ConsumePeerRequest> = emptyList(),
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
    jsonName = "consumingTransportId",
  )
  val consuming_transport_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumePeersRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "media.edge.ConsumePeerRequest#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * Stored through immutableCopyOf rather than as the passed list, and copy sends any replacement
   * list through the same step.
   */
  val requests: List<ConsumePeerRequest> = immutableCopyOf("requests", requests)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError; new variants are made with copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumePeersRequest) return false
    // Two messages with the same requests and id but different preserved unknown bytes compare as
    // not equal.
    if (unknownFields != other.unknownFields) return false
    if (requests != other.requests) return false
    if (consuming_transport_id != other.consuming_transport_id) return false
    return true
  }

  override fun hashCode(): Int {
    // The cached slot inherited from Message uses 0 to mean "not computed", so a result that is
    // really 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + requests.hashCode()
      result = result * 37 + (consuming_transport_id?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty lists and null ids are left out, so a message with neither prints as
    // ConsumePeersRequest{}.
    if (requests.isNotEmpty()) result += """requests=$requests"""
    if (consuming_transport_id != null) result += """consuming_transport_id=${sanitize(consuming_transport_id)}"""
    return result.joinToString(prefix = "ConsumePeersRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    requests: List<ConsumePeerRequest> = this.requests,
    consuming_transport_id: String? = this.consuming_transport_id,
    unknownFields: ByteString = this.unknownFields,
  ): ConsumePeersRequest =
      ConsumePeersRequest(requests, consuming_transport_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ConsumePeersRequest> = object : ProtoAdapter<ConsumePeersRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumePeersRequest::class, 
      "type.googleapis.com/media.edge.ConsumePeersRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // Must add up to exactly what encode writes, because this size becomes the length prefix
      // when the message is nested.
      override fun encodedSize(`value`: ConsumePeersRequest): Int {
        var size = value.unknownFields.size
        size += ConsumePeerRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.requests)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.consuming_transport_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ConsumePeersRequest) {
        ConsumePeerRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.consuming_transport_id)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds output from the end, so the steps run opposite to the forward
      // encode and produce the same final byte order.
      override fun encode(writer: ReverseProtoWriter, `value`: ConsumePeersRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.consuming_transport_id)
        ConsumePeerRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
      }

      override fun decode(reader: ProtoReader): ConsumePeersRequest {
        var consuming_transport_id: String? = null
        val requests = mutableListOf<ConsumePeerRequest>()
        // Each tag 1 occurrence appends one request, and a repeated tag 2 keeps the last value
        // read; forEachTag returns the bytes gathered by readUnknownField.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> requests.add(ConsumePeerRequest.ADAPTER.decode(reader))
            2 -> consuming_transport_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumePeersRequest(
          requests = requests,
          consuming_transport_id = consuming_transport_id,
          unknownFields = unknownFields
        )
      }

      // Every nested request is redacted by its own adapter and unknown bytes are dropped, while
      // consuming_transport_id is copied unchanged.
      override fun redact(`value`: ConsumePeersRequest): ConsumePeersRequest = value.copy(
        requests = value.requests.redactElements(ConsumePeerRequest.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
