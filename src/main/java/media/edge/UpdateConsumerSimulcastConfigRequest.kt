/*
 * A proto3 request naming a producer, an optional Simulcast config, a producing transport ID and a
 * MID string, with a companion ProtoAdapter for sizing, encoding, decoding and redaction. Empty
 * strings and a null simulcast are left off the wire, and decode restores them as "" and null, so
 * an empty value and an absent one look the same to a receiver. Unrecognized tags are carried
 * through as unknownFields. The nested Simulcast is always sized, written, read and redacted
 * through its own ADAPTER, so this class relies on that adapter matching the Simulcast type.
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
import com.squareup.wire.`internal`.sanitize
import media.Simulcast
import okio.ByteString

/**
 * / Request configuration for a simulcast stream for the given producer.
 */
public class UpdateConsumerSimulcastConfigRequest(
  /**
   * / Producer ID.
   */
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "producerId",
    schemaIndex = 0,
  )
  @JvmField
  public val producer_id: String = "",
  /**
   * / Simulcast config.
   */
  @field:WireField(
    tag = 2,
    adapter = "media.Simulcast#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  @JvmField
  public val simulcast: Simulcast? = null,
  /**
   * / Producing transport ID.
   */
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "producingTransportId",
    schemaIndex = 2,
  )
  @JvmField
  public val producing_transport_id: String = "",
  /**
   * / MID to identify which stream to update.
   */
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  @JvmField
  public val mid: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateConsumerSimulcastConfigRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Builders are hidden from Kotlin callers and always throw; use the constructor or copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * The nested simulcast is compared through its own equals, and two null configs count as equal;
   * unknown bytes also take part in equality.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateConsumerSimulcastConfigRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (producer_id != other.producer_id) return false
    if (simulcast != other.simulcast) return false
    if (producing_transport_id != other.producing_transport_id) return false
    if (mid != other.mid) return false
    return true
  }

  /**
   * The hash is cached with 0 as the not-yet-computed marker. A null simulcast contributes 0, and
   * each step multiplies the running hash by 37 before adding the next field's hash.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producer_id.hashCode()
      result = result * 37 + (simulcast?.hashCode() ?: 0)
      result = result * 37 + producing_transport_id.hashCode()
      result = result * 37 + mid.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * String fields always appear, even when empty, and pass through sanitize; simulcast is listed
   * only when present. Unknown bytes are not shown.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """producer_id=${sanitize(producer_id)}"""
    if (simulcast != null) result += """simulcast=$simulcast"""
    result += """producing_transport_id=${sanitize(producing_transport_id)}"""
    result += """mid=${sanitize(mid)}"""
    return result.joinToString(prefix = "UpdateConsumerSimulcastConfigRequest{", separator = ", ",
        postfix = "}")
  }

  /**
   * Every argument defaults to the current value, so a caller names only the fields to change;
   * redact relies on this to keep the strings untouched.
   */
  public fun copy(
    producer_id: String = this.producer_id,
    simulcast: Simulcast? = this.simulcast,
    producing_transport_id: String = this.producing_transport_id,
    mid: String = this.mid,
    unknownFields: ByteString = this.unknownFields,
  ): UpdateConsumerSimulcastConfigRequest = UpdateConsumerSimulcastConfigRequest(producer_id,
      simulcast, producing_transport_id, mid, unknownFields)

  /**
   * The adapter uses LENGTH_DELIMITED encoding, so a parent message embeds this request with a
   * length prefix; the type URL and proto path identify it to Wire's registry.
   */
  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UpdateConsumerSimulcastConfigRequest> = object :
        ProtoAdapter<UpdateConsumerSimulcastConfigRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateConsumerSimulcastConfigRequest::class, 
      "type.googleapis.com/media.edge.UpdateConsumerSimulcastConfigRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // A producer_id of "p1" adds 4 bytes: one key byte, one length byte and two UTF-8 bytes. For
      // simulcast, the size reported by the Simulcast adapter already includes its key and length
      // prefix.
      override fun encodedSize(`value`: UpdateConsumerSimulcastConfigRequest): Int {
        var size = value.unknownFields.size
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.producer_id)
        if (value.simulcast != null) size += Simulcast.ADAPTER.encodedSizeWithTag(2, value.simulcast)
        if (value.producing_transport_id != "") size +=
            ProtoAdapter.STRING.encodedSizeWithTag(3, value.producing_transport_id)
        if (value.mid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.mid)
        return size
      }

      // Fields are written in ascending tag order, each one skipped when it holds the default
      // value, and the unknown bytes come last.
      override fun encode(writer: ProtoWriter, `value`: UpdateConsumerSimulcastConfigRequest) {
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
        if (value.simulcast != null) Simulcast.ADAPTER.encodeWithTag(writer, 2, value.simulcast)
        if (value.producing_transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.producing_transport_id)
        if (value.mid != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.mid)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds from the end, so unknown bytes and then tags 4 down to 1 are
      // written here to produce the same layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: UpdateConsumerSimulcastConfigRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.mid != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.mid)
        if (value.producing_transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.producing_transport_id)
        if (value.simulcast != null) Simulcast.ADAPTER.encodeWithTag(writer, 2, value.simulcast)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
      }

      // Strings start empty and simulcast starts null. A later occurrence of a tag replaces the
      // value from an earlier one; any other tag is read into unknownFields.
      override fun decode(reader: ProtoReader): UpdateConsumerSimulcastConfigRequest {
        var producer_id: String = ""
        var simulcast: Simulcast? = null
        var producing_transport_id: String = ""
        var mid: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producer_id = ProtoAdapter.STRING.decode(reader)
            2 -> simulcast = Simulcast.ADAPTER.decode(reader)
            3 -> producing_transport_id = ProtoAdapter.STRING.decode(reader)
            4 -> mid = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdateConsumerSimulcastConfigRequest(
          producer_id = producer_id,
          simulcast = simulcast,
          producing_transport_id = producing_transport_id,
          mid = mid,
          unknownFields = unknownFields
        )
      }

      // Redaction clears unknown bytes and redacts the nested simulcast through its own adapter,
      // keeping a null simulcast null; all three string fields pass through unchanged.
      override fun redact(`value`: UpdateConsumerSimulcastConfigRequest): UpdateConsumerSimulcastConfigRequest {
        return value.copy(
        simulcast = value.simulcast?.let(Simulcast.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
