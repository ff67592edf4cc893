/*
 * Wraps a list of StageRequest messages in a response and serializes it through the companion
 * ADAPTER, which hands each element to StageRequest.ADAPTER. Encoding writes each request as a
 * nested, length-prefixed tag-1 record, and decoding appends one StageRequest per tag-1 record in
 * wire order. Any other tag is kept as raw unknownFields and written back after the list.
 * Redaction differs from the plain string messages: it redacts each nested request through its own
 * adapter as well as dropping unknown bytes.
 */
package socket.livestreaming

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
import okio.ByteString

class GetStageRequestsResponse(
  stage_requests: List<StageRequest> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetStageRequestsResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Repeated message field 1: each StageRequest is stored as tag byte, length prefix and the
   * request's own encoded bytes, so a request of 5 bytes takes 7.
   */
  @field:WireField(
      tag = 1,
      adapter = "socket.livestreaming.StageRequest#ADAPTER",
      label = WireField.Label.REPEATED,
      jsonName = "stageRequests",
      schemaIndex = 0,
  )
  val stage_requests: List<StageRequest> = immutableCopyOf("stage_requests", stage_requests)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; the copy method is how fields are changed.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * List equality checks the elements in order with StageRequest's own equals, so the same
   * requests in a different order are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetStageRequestsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (stage_requests != other.stage_requests) return false
    return true
  }

  override fun hashCode(): Int {
    // Caches the hash in the base class. A zero result is indistinguishable from an empty cache
    // and is computed again on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + stage_requests.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Elements are printed with StageRequest's own toString, with no sanitize step here, and an
    // empty list is omitted.
    if (stage_requests.isNotEmpty()) result += """stage_requests=${stage_requests}"""
    return result.joinToString(prefix = "GetStageRequestsResponse{", separator = ", ", postfix =
        "}")
  }

  fun copy(stage_requests: List<StageRequest> = this.stage_requests, unknownFields: ByteString =
      this.unknownFields): GetStageRequestsResponse = GetStageRequestsResponse(stage_requests,
      unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetStageRequestsResponse> = object :
        ProtoAdapter<GetStageRequestsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetStageRequestsResponse::class, 
      "type.googleapis.com/socket.livestreaming.GetStageRequestsResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/livestreaming.proto"
    ) {
      override fun encodedSize(value: GetStageRequestsResponse): Int {
        var size = value.unknownFields.size
        // Each element's size comes from StageRequest.ADAPTER plus its tag and length prefix,
        // added to the unknown byte count.
        size += StageRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.stage_requests)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetStageRequestsResponse) {
        StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stage_requests)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so the unknown bytes go first to end up after the
      // request list.
      override fun encode(writer: ReverseProtoWriter, value: GetStageRequestsResponse) {
        writer.writeBytes(value.unknownFields)
        StageRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.stage_requests)
      }

      override fun decode(reader: ProtoReader): GetStageRequestsResponse {
        val stage_requests = mutableListOf<StageRequest>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 record is decoded as a whole StageRequest and appended, keeping wire
            // order.
            1 -> stage_requests.add(StageRequest.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetStageRequestsResponse(
          stage_requests = stage_requests,
          unknownFields = unknownFields
        )
      }

      // redactElements passes every StageRequest through its adapter's redact, so whatever
      // StageRequest hides is hidden in each element, and unknownFields are cleared.
      override fun redact(value: GetStageRequestsResponse): GetStageRequestsResponse =
          value.copy(
        stage_requests = value.stage_requests.redactElements(StageRequest.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
