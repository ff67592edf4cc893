/*
 * Defines a proto3 message that holds at most one SessionDescription under tag 1, with value
 * equality, a cached hash, a readable string form and a Wire ProtoAdapter for its wire format. The
 * adapter's encodedSize, both encode methods and decode all handle that single field plus any
 * unrecognized bytes, so decoding and then re-encoding keeps tags this class does not model.
 * redact builds on copy and delegates the nested value to SessionDescription's own adapter.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.WireField.Label.OMIT_IDENTITY
import kotlin.DeprecationLevel
import media.SessionDescription
import okio.ByteString

/**
 * Immutable: description is null when tag 1 was absent, and unknownFields carries the bytes of
 * tags this class does not model so they survive re-encoding.
 */
public class ProducerClosingResponse(
  @field:WireField(
    tag = 1,
    adapter = "media.SessionDescription#ADAPTER",
    label = OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val description: SessionDescription? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerClosingResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin callers, and a call from Java always throws an AssertionError, so new
   * instances come from the constructor or copy.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerClosingResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (description != other.description) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode serves as a cache where 0 means not yet computed; a hash that really comes
    // out as 0 is recomputed on every call, with the same result.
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
    // A null description is left out, so an empty message prints as ProducerClosingResponse{}.
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ProducerClosingResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(description: SessionDescription? = this.description, unknownFields: ByteString =
      this.unknownFields): ProducerClosingResponse = ProducerClosingResponse(description,
      unknownFields)

  public companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    public val ADAPTER: ProtoAdapter<ProducerClosingResponse> =
        object : ProtoAdapter<ProducerClosingResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerClosingResponse::class, 
      "type.googleapis.com/media.edge.ProducerClosingResponse", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // A null description adds nothing, so a message with no description and no unknown fields
      // sizes to 0 bytes.
      override fun encodedSize(`value`: ProducerClosingResponse): Int {
        var size = value.unknownFields.size
        if (value.description != null) size +=
            SessionDescription.ADAPTER.encodedSizeWithTag(1, value.description)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ProducerClosingResponse) {
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 1,
            value.description)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its output from the end, so unknown fields are written first here
      // so that they land after field 1, which matches the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: ProducerClosingResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 1,
            value.description)
      }

      override fun decode(reader: ProtoReader): ProducerClosingResponse {
        var description: SessionDescription? = null
        // Each pass handles one tag: a repeated tag 1 replaces the earlier description, and every
        // other tag is kept in the unknown bytes that forEachTag returns.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> description = SessionDescription.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerClosingResponse(
          description = description,
          unknownFields = unknownFields
        )
      }

      // Unknown fields are dropped entirely, and the description is handed to SessionDescription's
      // adapter to decide what inside it gets redacted.
      override fun redact(`value`: ProducerClosingResponse): ProducerClosingResponse =
          value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
