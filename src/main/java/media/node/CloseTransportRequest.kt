/*
 * Holds a proto3 message whose only declared field is the string transport_id with tag 1. Its
 * companion ADAPTER serializes and parses it. Under proto3 rules the empty string is the default,
 * so encodedSize and both encode methods skip the field when it is empty. decode falls back to the
 * same empty string when the tag is missing. Any tags other than 1 are kept as unknownFields and
 * written back unchanged on encode.
 */
package media.node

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

public class CloseTransportRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "transportId",
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val transport_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CloseTransportRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CloseTransportRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (transport_id != other.transport_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Example: with empty unknownFields the result is that ByteString's hash times 37 plus the
      // string's hash, and it is cached in the base class the same way CloseProducerResponse
      // caches its hash.
      result = result * 37 + transport_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The field is printed even when empty, and the value first goes through sanitize.
    result += """transport_id=${sanitize(transport_id)}"""
    return result.joinToString(prefix = "CloseTransportRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(transport_id: String = this.transport_id, unknownFields: ByteString =
      this.unknownFields): CloseTransportRequest = CloseTransportRequest(transport_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CloseTransportRequest> = object :
        ProtoAdapter<CloseTransportRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      CloseTransportRequest::class, 
      "type.googleapis.com/media.node.CloseTransportRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/hub_node.proto"
    ) {
      override fun encodedSize(`value`: CloseTransportRequest): Int {
        var size = value.unknownFields.size
        // Example: transport_id "abc" adds 5 bytes, made of one key byte for tag 1 as
        // length-delimited, one length byte holding 3, and 3 UTF-8 bytes.
        if (value.transport_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.transport_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: CloseTransportRequest) {
        // This uses the same empty-string test as encodedSize, so the size that was computed
        // matches the bytes that get written.
        if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transport_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: CloseTransportRequest) {
        writer.writeBytes(value.unknownFields)
        // Unknown bytes are written first because the reverse writer prepends, so they end up
        // after field 1.
        if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transport_id)
      }

      override fun decode(reader: ProtoReader): CloseTransportRequest {
        // A missing tag 1 leaves "", so an explicitly empty id and an omitted one decode to equal
        // messages.
        var transport_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> transport_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CloseTransportRequest(
          transport_id = transport_id,
          unknownFields = unknownFields
        )
      }

      // transport_id is kept as-is, and only the unknown bytes are cleared.
      override fun redact(`value`: CloseTransportRequest): CloseTransportRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
