/*
 * Holds a reply made of a transport identifier string and an optional session description, and
 * converts it to and from protocol buffer bytes in proto3 form. The companion ADAPTER does all
 * sizing, encoding, decoding and redaction. The class's own equals, hashCode and toString read the
 * same two fields plus any unknown field bytes kept from decoding. Instances are immutable, so
 * copy is the way to get a changed one.
 */
package media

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

class RenegotiateResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "transportId",
    schemaIndex = 0
  )
  val transport_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "media.SessionDescription#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  val description: SessionDescription? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<RenegotiateResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws, so callers must build instances through the constructor or copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RenegotiateResponse) return false
    // Unknown field bytes count toward equality, so two replies with equal known fields but
    // different unrecognised data are not equal.
    if (unknownFields != other.unknownFields) return false
    if (transport_id != other.transport_id) return false
    if (description != other.description) return false
    return true
  }

  override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field, where zero means not yet computed, so
    // a hash that truly comes out as zero is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + transport_id.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // transport_id is always listed, even when empty, and passes through sanitize first, while
    // description appears only when it is present.
    result += """transport_id=${sanitize(transport_id)}"""
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "RenegotiateResponse{", separator = ", ", postfix = "}")
  }

  fun copy(
    transport_id: String = this.transport_id,
    description: SessionDescription? = this.description,
    unknownFields: ByteString = this.unknownFields
  ): RenegotiateResponse = RenegotiateResponse(transport_id, description, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RenegotiateResponse> = object : ProtoAdapter<RenegotiateResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RenegotiateResponse::class, 
      "type.googleapis.com/media.RenegotiateResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      override fun encodedSize(value: RenegotiateResponse): Int {
        var size = value.unknownFields.size
        // Proto3 identity values are left out, so an empty id adds nothing. For the id "ab" the
        // field costs 4 bytes: one key byte, one length byte and two data bytes.
        if (value.transport_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.transport_id)
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(2, value.description)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RenegotiateResponse) {
        if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transport_id)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        writer.writeBytes(value.unknownFields)
      }

      // Writes the fields back to front so that the reverse writer yields the same byte order as
      // the forward encode: field 1, then field 2, then the unknown bytes.
      override fun encode(writer: ReverseProtoWriter, value: RenegotiateResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transport_id)
      }

      override fun decode(reader: ProtoReader): RenegotiateResponse {
        var transport_id: String = ""
        var description: SessionDescription? = null
        // forEachTag gathers the bytes of unrecognised tags into unknownFields so they survive
        // re-encoding. A tag that is seen twice keeps the last value read.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> transport_id = ProtoAdapter.STRING.decode(reader)
            2 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RenegotiateResponse(
          transport_id = transport_id,
          description = description,
          unknownFields = unknownFields
        )
      }

      // Keeps the id, redacts the nested description through its own adapter and drops the unknown
      // bytes.
      override fun redact(value: RenegotiateResponse): RenegotiateResponse = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
