/*
 * Models a proto3 message naming consumers by id string, with an optional SessionDescription and
 * an optional consuming transport id, and keeps bytes from unrecognised tags. The companion
 * ADAPTER turns it to and from bytes. decode gathers fields into locals and builds the message
 * through the constructor, and both encode paths write the same fields in mirrored order. equals
 * and hashCode compare the three fields plus unknownFields, and toString passes the string values
 * through sanitize.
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
import com.squareup.wire.`internal`.sanitize
import media.SessionDescription
import okio.ByteString

/**
 * Allows a client to close consumers.
 */
class ConsumerCloseRequest(
  consumer_ids: List<String> = emptyList(),
  description: SessionDescription? = null,
  consuming_transport_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumerCloseRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "media.SessionDescription#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  /**
   * Marked OMIT_IDENTITY, so a null description is simply absent: encode, encodedSize and the
   * reverse encoder each check for null before writing tag 2.
   */
  val description: SessionDescription? = description

  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
    jsonName = "consumingTransportId",
  )
  val consuming_transport_id: String? = consuming_transport_id

  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
    jsonName = "consumerIds",
  )
  /**
   * The ids pass through immutableCopyOf before being stored, and copy routes any new list through
   * the same call.
   */
  val consumer_ids: List<String> = immutableCopyOf("consumer_ids", consumer_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumerCloseRequest) return false
    // Preserved unknown bytes take part in equality, so a decoded message and one rebuilt from its
    // known fields alone can differ.
    if (unknownFields != other.unknownFields) return false
    if (consumer_ids != other.consumer_ids) return false
    if (description != other.description) return false
    if (consuming_transport_id != other.consuming_transport_id) return false
    return true
  }

  override fun hashCode(): Int {
    // A cached result of 0 is treated as absent, so the fields are folded in again with the
    // multiplier 37 until a nonzero value is stored.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consumer_ids.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      result = result * 37 + (consuming_transport_id?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Leaves out an empty id list and null fields, so a default instance prints as
    // ConsumerCloseRequest{}.
    if (consumer_ids.isNotEmpty()) result += """consumer_ids=${sanitize(consumer_ids)}"""
    if (description != null) result += """description=$description"""
    if (consuming_transport_id != null) result += """consuming_transport_id=${sanitize(consuming_transport_id)}"""
    return result.joinToString(prefix = "ConsumerCloseRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    consumer_ids: List<String> = this.consumer_ids,
    description: SessionDescription? = this.description,
    consuming_transport_id: String? = this.consuming_transport_id,
    unknownFields: ByteString = this.unknownFields,
  ): ConsumerCloseRequest =
      ConsumerCloseRequest(consumer_ids, description, consuming_transport_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ConsumerCloseRequest> = object : ProtoAdapter<ConsumerCloseRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumerCloseRequest::class, 
      "type.googleapis.com/media.edge.ConsumerCloseRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // The total has to match the bytes encode emits, because enclosing messages write it as this
      // message's length prefix. The repeated adapter counts one tagged entry per id.
      override fun encodedSize(`value`: ConsumerCloseRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.consumer_ids)
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(2, value.description)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.consuming_transport_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ConsumerCloseRequest) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.consumer_ids)
        // The explicit null check keeps tag 2 out of the output entirely, instead of writing an
        // empty nested message.
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.consuming_transport_id)
        writer.writeBytes(value.unknownFields)
      }

      // Runs the forward steps backwards, unknownFields first and tag 1 last, because the reverse
      // writer prepends each piece to the output.
      override fun encode(writer: ReverseProtoWriter, `value`: ConsumerCloseRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.consuming_transport_id)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.consumer_ids)
      }

      override fun decode(reader: ProtoReader): ConsumerCloseRequest {
        var description: SessionDescription? = null
        var consuming_transport_id: String? = null
        val consumer_ids = mutableListOf<String>()
        // Repeated tag 1 entries append in input order, so ids keep their sequence. For tags 2 and
        // 3 the last occurrence wins, and other tags go to readUnknownField and come back as the
        // returned bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> consumer_ids.add(ProtoAdapter.STRING.decode(reader))
            2 -> description = SessionDescription.ADAPTER.decode(reader)
            3 -> consuming_transport_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumerCloseRequest(
          consumer_ids = consumer_ids,
          description = description,
          consuming_transport_id = consuming_transport_id,
          unknownFields = unknownFields
        )
      }

      // Only the description is redacted, through its own adapter, and unknown bytes are dropped;
      // the consumer ids and transport id are copied unchanged.
      override fun redact(`value`: ConsumerCloseRequest): ConsumerCloseRequest = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
