/*
 * Holds a proto3 reply made of a success flag, opaque response bytes and an optional BridgeError,
 * with a companion ADAPTER that sizes, encodes, decodes and redacts it. Each field is left off the
 * wire when it holds its default (false, empty bytes or null), and decode restores those same
 * defaults for absent tags. Unrecognized tags are kept in unknownFields and written back after the
 * known fields.
 */
package bridge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

class BridgeResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val success: Boolean = false,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val response: ByteString = ByteString.EMPTY,
  @field:WireField(
    tag = 3,
    adapter = "bridge.BridgeError#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val error: BridgeError? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<BridgeResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BridgeResponse) return false
    // unknownFields take part in equality, so responses that match in every known field but carry
    // different unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (success != other.success) return false
    if (response != other.response) return false
    if (error != other.error) return false
    return true
  }

  public override fun hashCode(): Int {
    // Cached in the inherited hashCode field, with 0 as the not-yet-computed marker. success adds
    // Boolean's hash: 1231 for true, 1237 for false.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + success.hashCode()
      result = result * 37 + response.hashCode()
      result = result * 37 + (error?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """success=$success"""
    // response is printed even when empty; error only when it is non-null.
    result += """response=$response"""
    if (error != null) result += """error=$error"""
    return result.joinToString(prefix = "BridgeResponse{", separator = ", ", postfix = "}")
  }

  /**
   * No constructor check links these fields, so success, response and error may be set in any
   * combination.
   */
  public fun copy(
    success: Boolean = this.success,
    response: ByteString = this.response,
    error: BridgeError? = this.error,
    unknownFields: ByteString = this.unknownFields,
  ): BridgeResponse = BridgeResponse(success, response, error, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<BridgeResponse> = object : ProtoAdapter<BridgeResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      BridgeResponse::class, 
      "type.googleapis.com/bridge.BridgeResponse", 
      Syntax.PROTO_3, 
      null, 
      "bridge/bridge.proto"
    ) {
      public override fun encodedSize(`value`: BridgeResponse): Int {
        // Example: success true, 5 response bytes and no error give 2 + 7 = 9. The bool costs one
        // key byte plus one value byte; the bytes field costs one key byte, one length byte and
        // the 5 payload bytes.
        var size = value.unknownFields.size
        // Default values are omitted on the wire
        if (value.success) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.success)
        if (value.response != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.response)
        if (value.error != null) size += BridgeError.ADAPTER.encodedSizeWithTag(3, value.error)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: BridgeResponse) {
        if (value.success) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
        if (value.response != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.response)
        if (value.error != null) BridgeError.ADAPTER.encodeWithTag(writer, 3, value.error)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: BridgeResponse) {
        // Writes back to front (unknown bytes, error, response, success), so the finished buffer
        // reads tags 1, 2, 3 followed by the unknown bytes, as the forward encode does.
        writer.writeBytes(value.unknownFields)
        if (value.error != null) BridgeError.ADAPTER.encodeWithTag(writer, 3, value.error)
        if (value.response != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.response)
        if (value.success) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.success)
      }

      public override fun decode(reader: ProtoReader): BridgeResponse {
        var success: Boolean = false
        var response: ByteString = ByteString.EMPTY
        var error: BridgeError? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag replaces the earlier value; a second error is not merged into the
            // first.
            1 -> success = ProtoAdapter.BOOL.decode(reader)
            2 -> response = ProtoAdapter.BYTES.decode(reader)
            3 -> error = BridgeError.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return BridgeResponse(
          success = success,
          response = response,
          error = error,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are dropped, and error is redacted by its own adapter; success and
      // the response bytes pass through unchanged.
      public override fun redact(`value`: BridgeResponse): BridgeResponse = value.copy(
        error = value.error?.let(BridgeError.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
