/*
 * Holds a consuming transport id and a consumer id as an immutable proto3 message, and converts it
 * to and from protobuf bytes through the companion ADAPTER. An empty string stands for an absent
 * field: it is the default, encoding skips it, and decoding a message without that field yields
 * it. Unknown tags read by decode are kept in unknownFields and written back by encode.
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
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * ConsumerEntry links a Consumer to the Transport it consumes on.
 */
public class ConsumerEntry(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "consumingTransportId",
    schemaIndex = 0,
  )
  public val consuming_transport_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "consumerId",
    schemaIndex = 1,
  )
  public val consumer_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConsumerEntry, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError and is hidden from Kotlin callers; use copy to derive a changed
   * instance.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two entries are equal only when both ids and the retained unknownFields bytes all match, so an
   * entry decoded with extra unknown tags differs from one built with the same ids.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumerEntry) return false
    if (unknownFields != other.unknownFields) return false
    if (consuming_transport_id != other.consuming_transport_id) return false
    if (consumer_id != other.consumer_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    // The inherited hashCode field caches the result, with 0 meaning not yet computed; a
    // combination that itself comes out as 0 is simply recomputed on each call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + consuming_transport_id.hashCode()
      result = result * 37 + consumer_id.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Both ids are always listed, even when empty, after passing through sanitize; unknownFields are
   * not shown.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """consuming_transport_id=${sanitize(consuming_transport_id)}"""
    result += """consumer_id=${sanitize(consumer_id)}"""
    return result.joinToString(prefix = "ConsumerEntry{", separator = ", ", postfix = "}")
  }

  public fun copy(
    consuming_transport_id: String = this.consuming_transport_id,
    consumer_id: String = this.consumer_id,
    unknownFields: ByteString = this.unknownFields,
  ): ConsumerEntry = ConsumerEntry(consuming_transport_id, consumer_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ConsumerEntry> = object : ProtoAdapter<ConsumerEntry>(
      FieldEncoding.LENGTH_DELIMITED, 
      ConsumerEntry::class, 
      "type.googleapis.com/media.ConsumerEntry", 
      PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // Must match what encode writes: the unknownFields bytes plus, for each non-empty id, its
      // tag, length prefix and UTF-8 bytes; with both ids empty and no unknown fields the size is
      // 0.
      override fun encodedSize(value: ConsumerEntry): Int {
        var size = value.unknownFields.size
        if (value.consuming_transport_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.consuming_transport_id)
        if (value.consumer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.consumer_id)
        return size
      }

      // Writes fields in ascending tag order and then the unknown bytes; skipping empty strings
      // follows the OMIT_IDENTITY label, so an all-default entry encodes to nothing.
      override fun encode(writer: ProtoWriter, value: ConsumerEntry) {
        if (value.consuming_transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consuming_transport_id)
        if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.consumer_id)
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer fills its buffer from the end, so the steps run in the opposite order to
      // the forward encode to give the same byte layout.
      override fun encode(writer: ReverseProtoWriter, value: ConsumerEntry) {
        writer.writeBytes(value.unknownFields)
        if (value.consumer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.consumer_id)
        if (value.consuming_transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.consuming_transport_id)
      }

      override fun decode(reader: ProtoReader): ConsumerEntry {
        var consuming_transport_id: String = ""
        var consumer_id: String = ""
        // forEachTag loops over each field and returns the bytes of every tag not handled below; a
        // repeated tag 1 or 2 overwrites the earlier value, so the last one wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> consuming_transport_id = ProtoAdapter.STRING.decode(reader)
            2 -> consumer_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumerEntry(
          consuming_transport_id = consuming_transport_id,
          consumer_id = consumer_id,
          unknownFields = unknownFields
        )
      }

      // Only unknown fields are dropped; neither id is marked redacted, so both are kept as they
      // are.
      override fun redact(value: ConsumerEntry): ConsumerEntry = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
    private const val serialVersionUID: Long = 0L
  }
}
