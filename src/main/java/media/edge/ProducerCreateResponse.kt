/*
 * Holds the reply to a producer creation: a success flag, a producer id string and an optional
 * session description, plus any unrecognised wire fields carried along as raw bytes. The companion
 * ADAPTER converts instances to and from protobuf bytes on tags 1, 2 and 4. Its encodedSize, both
 * encode overloads and decode must agree on those tags and on skipping default values. Instances
 * are immutable, so changes go through copy. The hash is computed once and kept in the inherited
 * hashCode field.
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
import com.squareup.wire.internal.sanitize
import media.SessionDescription
import okio.ByteString

class ProducerCreateResponse @JvmOverloads constructor(
  /**
   * True if the producer was created.
   */
  @field:JvmField
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  val status: Boolean = false,
  @field:JvmField
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "producerId",
    schemaIndex = 1
  )
  val producer_id: String = "",
  /**
   * The session description for connecting to the transport, if one was provided.
   */
  @field:JvmField
  @field:WireField(
    tag = 4,
    adapter = "media.SessionDescription#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2
  )
  val description: SessionDescription? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ProducerCreateResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws, so instances must be built with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerCreateResponse) return false
    // Retained unrecognised bytes count toward equality, so two responses with the same three
    // fields but different unknown fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    if (producer_id != other.producer_id) return false
    if (description != other.description) return false
    return true
  }

  override fun hashCode(): Int {
    // A cached value of zero means not yet computed; if the mix itself comes out zero, it is
    // recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds the next field's hash, in the same field order that
      // equals compares.
      result = result * 37 + status.hashCode()
      result = result * 37 + producer_id.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """status=$status"""
    // producer_id is passed through sanitize, and description is listed only when it is
    // non-null.
    result += """producer_id=${sanitize(producer_id)}"""
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ProducerCreateResponse{", separator = ", ", postfix = "}")
  }

  fun copy(
    status: Boolean = this.status,
    producer_id: String = this.producer_id,
    description: SessionDescription? = this.description,
    unknownFields: ByteString = this.unknownFields
  ): ProducerCreateResponse = ProducerCreateResponse(status, producer_id, description, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    // Messages of this type are written as length-delimited values when nested inside another
    // message, and are read with proto3 rules.
    @JvmField
    val ADAPTER: ProtoAdapter<ProducerCreateResponse> = object :
        ProtoAdapter<ProducerCreateResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerCreateResponse::class, 
      "type.googleapis.com/media.edge.ProducerCreateResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: ProducerCreateResponse): Int {
        // Must equal the byte count that encode produces. Fields at their default (false, empty
        // string, null) add nothing. For example, status true costs 2 bytes (key plus a one-byte
        // varint) and producer_id "abc" costs 5 (key, length, three bytes), giving 7 plus the
        // unknown fields.
        var size = value.unknownFields.size
        if (value.status != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.status)
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.producer_id)
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(4, value.description)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ProducerCreateResponse) {
        // Defaults are skipped under the OMIT_IDENTITY label, so a decoder sees them as absent and
        // restores the same defaults.
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producer_id)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 4, value.description)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ProducerCreateResponse) {
        // The reverse writer fills its buffer from the end, so it writes unknown fields first and
        // then tags in descending order; the output bytes end up in the same order as the forward
        // encode.
        writer.writeBytes(value.unknownFields)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 4, value.description)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producer_id)
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
      }

      override fun decode(reader: ProtoReader): ProducerCreateResponse {
        // Start at the proto3 defaults so any field absent from the input keeps them.
        var status: Boolean = false
        var producer_id: String = ""
        var description: SessionDescription? = null
        // If a tag repeats, the last value wins. Tag 3 or any other unlisted tag goes through
        // readUnknownField and is kept in the returned unknownFields bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> status = ProtoAdapter.BOOL.decode(reader)
            2 -> producer_id = ProtoAdapter.STRING.decode(reader)
            4 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerCreateResponse(
          status = status,
          producer_id = producer_id,
          description = description,
          unknownFields = unknownFields
        )
      }

      // Only the nested description is redacted, and unrecognised bytes are dropped; status and
      // producer_id are kept unchanged.
      override fun redact(value: ProducerCreateResponse): ProducerCreateResponse = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
