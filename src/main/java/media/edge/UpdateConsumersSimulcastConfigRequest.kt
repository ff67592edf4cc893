/*
 * Holds an immutable protobuf message with a list of per-consumer simulcast config requests and an
 * optional consuming transport id, serialized with the Wire runtime. The companion ADAPTER is
 * handed to the Message base class and does size calculation, encoding, decoding and redaction.
 * equals, hashCode and toString work over both fields plus the unknown field bytes kept from
 * decoding. Decoding keeps unknown tags, so encoding the result again writes them back. A changed
 * instance is made through copy, which builds a new object.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Bulk update consumers simulcast configuration.
 */
public class UpdateConsumersSimulcastConfigRequest(
  requests: List<UpdateConsumerSimulcastConfigRequest> = emptyList(),
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "consumingTransportId",
    schemaIndex = 1,
  )
  public val consuming_transport_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateConsumersSimulcastConfigRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Tag 1 is repeated, and each element is encoded as a nested message by that type's own ADAPTER.
   */
  @field:WireField(
    tag = 1,
    adapter =
        "media.edge.UpdateConsumerSimulcastConfigRequest#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  public val requests: List<UpdateConsumerSimulcastConfigRequest> = immutableCopyOf("requests",
      requests)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin callers and always throws; use copy to get a changed instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields is compared before the declared fields, so two messages with equal fields but
   * different retained unknown bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateConsumersSimulcastConfigRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (requests != other.requests) return false
    if (consuming_transport_id != other.consuming_transport_id) return false
    return true
  }

  /**
   * The hash is cached in super.hashCode, and 0 means not yet computed, so a hash that really is 0
   * is rebuilt on every call. The parts combine as ((unknownFields hash) * 37 + requests hash) *
   * 37 + id hash, with 0 used for a null id.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + requests.hashCode()
      result = result * 37 + (consuming_transport_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * An empty list and a null id are left out, so a default instance prints as
   * UpdateConsumersSimulcastConfigRequest{}; the id goes through sanitize before printing.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (requests.isNotEmpty()) result += """requests=$requests"""
    if (consuming_transport_id != null) result +=
        """consuming_transport_id=${sanitize(consuming_transport_id)}"""
    return result.joinToString(prefix = "UpdateConsumersSimulcastConfigRequest{", separator = ", ",
        postfix = "}")
  }

  public fun copy(
    requests: List<UpdateConsumerSimulcastConfigRequest> = this.requests,
    consuming_transport_id: String? = this.consuming_transport_id,
    unknownFields: ByteString = this.unknownFields,
  ): UpdateConsumersSimulcastConfigRequest = UpdateConsumersSimulcastConfigRequest(requests,
      consuming_transport_id, unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<UpdateConsumersSimulcastConfigRequest> = object :
        ProtoAdapter<UpdateConsumersSimulcastConfigRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateConsumersSimulcastConfigRequest::class, 
      "type.googleapis.com/media.edge.UpdateConsumersSimulcastConfigRequest",
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // The result must match exactly what encode writes: unknown bytes plus the tagged sizes of
      // every list element and of the id.
      override fun encodedSize(value: UpdateConsumersSimulcastConfigRequest): Int {
        var size = value.unknownFields.size
        size += UpdateConsumerSimulcastConfigRequest.ADAPTER.asRepeated().encodedSizeWithTag(1,
            value.requests)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.consuming_transport_id)
        return size
      }

      // Fields are written in tag order, with the retained unknown bytes last.
      override fun encode(writer: ProtoWriter, value: UpdateConsumersSimulcastConfigRequest) {
        UpdateConsumerSimulcastConfigRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1,
            value.requests)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.consuming_transport_id)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so this writes the steps of the forward
      // encoder in reverse order to produce the same byte layout.
      override fun encode(writer: ReverseProtoWriter, value: UpdateConsumersSimulcastConfigRequest)
          {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.consuming_transport_id)
        UpdateConsumerSimulcastConfigRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1,
            value.requests)
      }

      // Each tag 1 occurrence appends one decoded element, in wire order. If tag 2 appears more
      // than once, the last value wins. forEachTag returns the bytes of any other tags as
      // unknownFields.
      override fun decode(reader: ProtoReader): UpdateConsumersSimulcastConfigRequest {
        val requests: MutableList<UpdateConsumerSimulcastConfigRequest> = mutableListOf()
        var consuming_transport_id: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> requests.add(UpdateConsumerSimulcastConfigRequest.ADAPTER.decode(reader))
            2 -> consuming_transport_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // toList hands the constructor a fixed snapshot instead of the mutable builder list.
        return UpdateConsumersSimulcastConfigRequest(
          requests = requests.toList(),
          consuming_transport_id = consuming_transport_id,
          unknownFields = unknownFields
        )
      }

      // Every list element is redacted by its own adapter, and unknown bytes are dropped. The
      // transport id is copied unchanged.
      override fun redact(value: UpdateConsumersSimulcastConfigRequest):
          UpdateConsumersSimulcastConfigRequest = value.copy(
        requests = value.requests.redactElements(UpdateConsumerSimulcastConfigRequest.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
