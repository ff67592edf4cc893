/*
 * Defines an immutable proto3 message that names a producer to close, with an optional
 * SessionDescription and an optional producing transport id, together with the ProtoAdapter that
 * sizes, writes, reads and redacts it. producer_id defaults to an empty string, and the encoder
 * skips writing it when it is empty. producing_transport_id is nullable, so decode leaves it null
 * when tag 3 never arrives, which keeps an absent value apart from an empty string. Unrecognized
 * tags survive a round trip in unknownFields.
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

public class ProducerCloseRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "producerId",
    schemaIndex = 0,
  )
  public val producer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "media.SessionDescription#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val description: SessionDescription? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "producingTransportId",
    schemaIndex = 2,
  )
  public val producing_transport_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerCloseRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerCloseRequest) return false
    // unknownFields counts toward equality, so the same known fields with different kept raw tags
    // compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (producer_id != other.producer_id) return false
    if (description != other.description) return false
    if (producing_transport_id != other.producing_transport_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class after the first call, and a computed value of 0 looks
    // like not cached, so it is recomputed. A null description or transport id contributes 0, and
    // so does an empty producer_id, since the hash of an empty string is 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producer_id.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      result = result * 37 + (producing_transport_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """producer_id=${sanitize(producer_id)}"""
    if (description != null) result += """description=$description"""
    // producing_transport_id is printed only when non-null, so an explicitly set empty string
    // still appears while null is left out.
    if (producing_transport_id != null)
        result += """producing_transport_id=${sanitize(producing_transport_id)}"""
    return result.joinToString(prefix = "ProducerCloseRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Returns a new instance with the given values replaced, and unspecified values, including
   * unknownFields, are carried over.
   */
  public fun copy(
    producer_id: String = this.producer_id,
    description: SessionDescription? = this.description,
    producing_transport_id: String? = this.producing_transport_id,
    unknownFields: ByteString = this.unknownFields,
  ): ProducerCloseRequest = ProducerCloseRequest(
      producer_id = producer_id,
      description = description,
      producing_transport_id = producing_transport_id,
      unknownFields = unknownFields
  )

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ProducerCloseRequest> = object : ProtoAdapter<ProducerCloseRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerCloseRequest::class, 
      "type.googleapis.com/media.edge.ProducerCloseRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(value: ProducerCloseRequest): Int {
        var size = value.unknownFields.size
        // For producer_id "p1", tag 1 adds one key byte, one length byte and two data bytes, 4 in
        // all, while an empty id adds nothing.
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.producer_id)
        if (value.description != null) size += SessionDescription.ADAPTER.encodedSizeWithTag(2,
            value.description)
        // Tag 3 has no empty-string guard, unlike producer_id, so a set but empty
        // producing_transport_id is still passed to the adapter for sizing and, below, for
        // writing.
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.producing_transport_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: ProducerCloseRequest): Unit {
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2,
            value.description)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producing_transport_id)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, value: ProducerCloseRequest): Unit {
        // The reverse writer builds output from the end, so fields go in descending tag order here
        // to give the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producing_transport_id)
        if (value.description != null) SessionDescription.ADAPTER.encodeWithTag(writer, 2,
            value.description)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
      }

      public override fun decode(reader: ProtoReader): ProducerCloseRequest {
        var producer_id: String = ""
        var description: SessionDescription? = null
        var producing_transport_id: String? = null
        // readUnknownField keeps every tag other than 1 to 3, and forEachTag returns them as raw
        // bytes. A tag seen more than once keeps its last value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producer_id = ProtoAdapter.STRING.decode(reader)
            2 -> description = SessionDescription.ADAPTER.decode(reader)
            3 -> producing_transport_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerCloseRequest(
          producer_id = producer_id,
          description = description,
          producing_transport_id = producing_transport_id,
          unknownFields = unknownFields
        )
      }

      // Redacts the nested description and clears unknownFields, while both string ids are kept
      // unchanged.
      public override fun redact(value: ProducerCloseRequest): ProducerCloseRequest = value.copy(
        description = value.description?.let(SessionDescription.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
