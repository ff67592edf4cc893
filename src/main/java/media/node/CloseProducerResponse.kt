/*
 * Holds a protobuf (proto3) message with one optional nested SessionDescription in field 1. Its
 * companion ADAPTER turns it into bytes and back. Decoding routes tag 1 into description and keeps
 * every other tag as raw unknownFields bytes. equals, hashCode, both encode paths and copy carry
 * those bytes along, so fields this class does not declare survive a decode-then-encode round
 * trip.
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
import media.SessionDescription
import okio.ByteString

public class CloseProducerResponse(
  @field:WireField(
    tag = 1,
    adapter = "media.SessionDescription#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val description: SessionDescription? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CloseProducerResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Any call throws AssertionError, so new values come from the constructor or copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CloseProducerResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (description != other.description) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class's field, and 0 means not yet computed, so a message
    // whose real hash is 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null description is left out, so an empty message prints as CloseProducerResponse{}.
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "CloseProducerResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(description: SessionDescription? = this.description, unknownFields: ByteString =
      this.unknownFields): CloseProducerResponse = CloseProducerResponse(description, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CloseProducerResponse> = object :
        ProtoAdapter<CloseProducerResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      CloseProducerResponse::class, 
      "type.googleapis.com/media.node.CloseProducerResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/hub_node.proto"
    ) {
      override fun encodedSize(`value`: CloseProducerResponse): Int {
        var size = value.unknownFields.size
        // A null description adds no bytes here, and encode writes nothing for it, so the size and
        // the written bytes agree.
        size += SessionDescription.ADAPTER.encodedSizeWithTag(1, value.description)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: CloseProducerResponse) {
        SessionDescription.ADAPTER.encodeWithTag(writer, 1, value.description)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: CloseProducerResponse) {
        // ReverseProtoWriter builds output back to front, so writing unknownFields first places
        // them after field 1, giving the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        SessionDescription.ADAPTER.encodeWithTag(writer, 1, value.description)
      }

      override fun decode(reader: ProtoReader): CloseProducerResponse {
        var description: SessionDescription? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, each occurrence replaces the previous value, so the
            // last one wins.
            1 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CloseProducerResponse(
          description = description,
          unknownFields = unknownFields
        )
      }

      // Redaction recurses into the nested description through its own adapter and drops all
      // unknown bytes.
      override fun redact(`value`: CloseProducerResponse): CloseProducerResponse = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
