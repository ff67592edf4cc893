/*
 * Carries a transport id and an optional SessionDescription as a proto3 Wire message, converted to
 * and from bytes by the companion ADAPTER. An empty transport_id and a null description are not
 * written, and decoding leaves them at those defaults. The description is handled as a nested
 * message through SessionDescription.ADAPTER for sizing, writing, reading and redaction. Unknown
 * fields survive a decode and re-encode and take part in equality.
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
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class RenegotiateRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "transportId",
    schemaIndex = 0,
  )
  public val transport_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "media.SessionDescription#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val description: SessionDescription? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RenegotiateRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Kotlin callers use copy instead; this method only throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RenegotiateRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (transport_id != other.transport_id) return false
    if (description != other.description) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the base class with 0 as not yet computed; a null description adds 0 to the sum.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + transport_id.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """transport_id=${sanitize(transport_id)}"""
    // A null description is left out of the text rather than printed as null.
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "RenegotiateRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(
    transport_id: String = this.transport_id,
    description: SessionDescription? = this.description,
    unknownFields: ByteString = this.unknownFields,
  ): RenegotiateRequest = RenegotiateRequest(transport_id, description, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<RenegotiateRequest> =
        object : ProtoAdapter<RenegotiateRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      RenegotiateRequest::class, 
      "type.googleapis.com/media.RenegotiateRequest", 
      PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      override fun encodedSize(`value`: RenegotiateRequest): Int {
        var size = value.unknownFields.size
        if (value.transport_id != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.transport_id)
        }
        // SessionDescription.ADAPTER works out the nested length plus tag, so the total must agree
        // with what both encode methods write.
        if (value.description != null) {
          size += SessionDescription.ADAPTER.encodedSizeWithTag(2, value.description)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: RenegotiateRequest) {
        if (value.transport_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transport_id)
        }
        if (value.description != null) {
          SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        }
        writer.writeBytes(value.unknownFields)
      }

      // Reverse order, with unknown bytes, then tag 2, then tag 1, so the finished bytes match the
      // forward encode's order.
      override fun encode(writer: ReverseProtoWriter, `value`: RenegotiateRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) {
          SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        }
        if (value.transport_id != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transport_id)
        }
      }

      override fun decode(reader: ProtoReader): RenegotiateRequest {
        var transport_id: String = ""
        var description: SessionDescription? = null
        // Each known tag is read by its own adapter. Tags it does not recognise are kept by
        // readUnknownField and come back from forEachTag as unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> transport_id = ProtoAdapter.STRING.decode(reader)
            2 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RenegotiateRequest(
          transport_id = transport_id,
          description = description,
          unknownFields = unknownFields
        )
      }

      // Redaction goes into the nested description through its own adapter and drops the unknown
      // fields; transport_id is kept.
      override fun redact(`value`: RenegotiateRequest): RenegotiateRequest = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
