/*
 * Holds a proto3 message with a list of producer ids (field 1) and an optional paused flag (field
 * 2), and converts it to and from protobuf bytes through the companion ADAPTER. Equality, hashing
 * and copy() treat both fields plus any unread unknown bytes as the value. Encoding writes field
 * 1, then field 2, then the kept unknown bytes, so unrecognised fields survive a
 * decode-then-encode round trip.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize

import kotlin.DeprecationLevel

import okio.ByteString

class ConsumeMultipleProducerRequest(
  producer_ids: List<String> = emptyList(),
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 1
  )
  val paused: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ConsumeMultipleProducerRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "producerIds",
    schemaIndex = 0
  )
  /**
   * Stores an immutable copy, so later changes to the list passed in do not alter this message.
   */
  val producer_ids: List<String> = immutableCopyOf("producer_ids", producer_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumeMultipleProducerRequest) return false
    // Unknown fields count toward equality, so two requests with the same ids and flag but
    // different unread bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (producer_ids != other.producer_ids) return false
    if (paused != other.paused) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class with 0 meaning not yet computed, so a value whose real
    // hash is 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producer_ids.hashCode()
      result = result * 37 + (paused?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Ids pass through sanitize before printing, and an empty list or a null flag is left out, so
    // a default instance prints as ConsumeMultipleProducerRequest{}.
    if (producer_ids.isNotEmpty()) result += """producer_ids=${sanitize(producer_ids)}"""
    if (paused != null) result += """paused=$paused"""
    return result.joinToString(prefix = "ConsumeMultipleProducerRequest{", separator = ", ", postfix = "}")
  }

  fun copy(
    producer_ids: List<String> = this.producer_ids,
    paused: Boolean? = this.paused,
    unknownFields: ByteString = this.unknownFields
  ): ConsumeMultipleProducerRequest = ConsumeMultipleProducerRequest(producer_ids, paused,
      unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ConsumeMultipleProducerRequest> = object :
        ProtoAdapter<ConsumeMultipleProducerRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumeMultipleProducerRequest::class, 
      "type.googleapis.com/media.edge.ConsumeMultipleProducerRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: ConsumeMultipleProducerRequest): Int {
        var size = value.unknownFields.size
        // Each id gets its own tag: ids ["a","b"] cost 3 bytes each (tag, length, one char),
        // paused=true adds 2, giving 8 in total, while a null paused adds nothing.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.producer_ids)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.paused)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ConsumeMultipleProducerRequest) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.producer_ids)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so fields go in backwards to yield the same byte
      // order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: ConsumeMultipleProducerRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.producer_ids)
      }

      override fun decode(reader: ProtoReader): ConsumeMultipleProducerRequest {
        val producer_ids = mutableListOf<String>()
        var paused: Boolean? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Every occurrence of tag 1 is appended in wire order, while for tag 2 the last value
            // read wins.
            1 -> producer_ids.add(ProtoAdapter.STRING.decode(reader))
            2 -> paused = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumeMultipleProducerRequest(
          producer_ids = producer_ids,
          paused = paused,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so only the unknown bytes are dropped and the ids and
      // flag are kept.
      override fun redact(value: ConsumeMultipleProducerRequest): ConsumeMultipleProducerRequest =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
