/*
 * Holds the reply to a producer creation as an immutable proto3 message with a producer_id and an
 * optional description, and converts it to and from protobuf bytes through the companion ADAPTER.
 * An empty producer_id or a null description is not written. Decoding starts from those defaults,
 * and unrecognised tags survive in unknownFields, which also take part in equals, hashCode and
 * both encoders.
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
import kotlin.DeprecationLevel
import media.SessionDescription
import okio.ByteString

class CreateProducerResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "producerId",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val producer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "media.SessionDescription#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val description: SessionDescription? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateProducerResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so instances must be built through the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields is compared first, then producer_id and description, and any difference returns
   * false.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateProducerResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (producer_id != other.producer_id) return false
    if (description != other.description) return false
    return true
  }

  /**
   * The result is cached after the first computation in the inherited hashCode field, where 0
   * doubles as the unset marker. Each step multiplies by 37 before adding the next field, so the
   * order of the fields affects the result.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producer_id.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * description appears only when non-null, and unknownFields are never printed.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """producer_id=${sanitize(producer_id)}"""
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "CreateProducerResponse{", separator = ", ", postfix = "}")
  }

  fun copy(
    producer_id: String = this.producer_id,
    description: SessionDescription? = this.description,
    unknownFields: ByteString = this.unknownFields,
  ): CreateProducerResponse = CreateProducerResponse(producer_id, description, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CreateProducerResponse> = object : ProtoAdapter<CreateProducerResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      CreateProducerResponse::class, 
      "type.googleapis.com/media.node.CreateProducerResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/hub_node.proto"
    ) {
      // For example, producer_id = "ab" with no description and no unknown fields costs one key
      // byte, one length byte and two content bytes, giving 4.
      override fun encodedSize(`value`: CreateProducerResponse): Int {
        var size = value.unknownFields.size
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producer_id)
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(2, value.description)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: CreateProducerResponse) {
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        writer.writeBytes(value.unknownFields)
      }

      // Mirrors the forward encode in reverse so that, once the reverse writer's buffer is read
      // front to back, tag 1 comes before tag 2 and the unknown fields come last.
      override fun encode(writer: ReverseProtoWriter, `value`: CreateProducerResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2, value.description)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
      }

      // A later occurrence of either tag replaces the earlier value, and any other tag is kept in
      // unknownFields.
      override fun decode(reader: ProtoReader): CreateProducerResponse {
        var producer_id: String = ""
        var description: SessionDescription? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producer_id = ProtoAdapter.STRING.decode(reader)
            2 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CreateProducerResponse(
          producer_id = producer_id,
          description = description,
          unknownFields = unknownFields
        )
      }

      // producer_id is kept, while the nested description is redacted through its own adapter and
      // unknownFields are dropped.
      override fun redact(`value`: CreateProducerResponse): CreateProducerResponse = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
