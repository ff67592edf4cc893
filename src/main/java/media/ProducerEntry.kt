/*
 * Pairs a producing transport id with a producer id as an immutable proto3 message whose two
 * string fields are never null and default to the empty string. The ADAPTER in the companion
 * object encodes and decodes it. Because both fields are marked OMIT_IDENTITY, an empty string is
 * skipped on encode, and a missing tag decodes back to the empty string. So a field set to "" and
 * a field that was never sent look the same after a round trip. Unknown tags are carried through
 * as raw bytes and count in equals, hashCode and copy.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * The jsonName values give the camelCase names used when the message is read or written as JSON.
 * The Kotlin properties keep their snake_case names.
 */
class ProducerEntry(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
    jsonName = "producingTransportId",
  )
  val producing_transport_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
    jsonName = "producerId",
  )
  val producer_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerEntry, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This override throws AssertionError on every call and is hidden from Kotlin callers; use copy
   * to build a changed entry.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerEntry) return false
    // Unknown bytes are compared first, so entries with equal ids but different preserved bytes
    // are unequal.
    if (unknownFields != other.unknownFields) return false
    if (producing_transport_id != other.producing_transport_id) return false
    if (producer_id != other.producer_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Both fields are non-null, so their hashes are used directly without a null fallback.
      result = result * 37 + producing_transport_id.hashCode()
      result = result * 37 + producer_id.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields are printed even when empty. For example, a default entry prints as
    // ProducerEntry{producing_transport_id=, producer_id=}.
    result += """producing_transport_id=${sanitize(producing_transport_id)}"""
    result += """producer_id=${sanitize(producer_id)}"""
    return result.joinToString(
      prefix = "ProducerEntry{",
      separator = ", ",
      postfix = "}",
    )
  }

  /**
   * Omitted arguments keep the current values, including the unknown bytes.
   */
  fun copy(
    producing_transport_id: String = this.producing_transport_id,
    producer_id: String = this.producer_id,
    unknownFields: ByteString = this.unknownFields,
  ): ProducerEntry = ProducerEntry(producing_transport_id, producer_id, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ProducerEntry> = object : ProtoAdapter<ProducerEntry>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerEntry::class, 
      "type.googleapis.com/media.ProducerEntry", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      override fun encodedSize(value: ProducerEntry): Int {
        var size = value.unknownFields.size
        // Empty strings add nothing. For example, producer_id "p1" adds 4 bytes: one key byte
        // (2<<3|2 = 18), one length byte (2), and the 2 characters.
        if (value.producing_transport_id != "") size += STRING.encodedSizeWithTag(1, value.producing_transport_id)
        if (value.producer_id != "") size += STRING.encodedSizeWithTag(2, value.producer_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ProducerEntry) {
        // These empty checks must match the ones in encodedSize, or the declared size would differ
        // from the bytes written.
        if (value.producing_transport_id != "") STRING.encodeWithTag(writer, 1, value.producing_transport_id)
        if (value.producer_id != "") STRING.encodeWithTag(writer, 2, value.producer_id)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ProducerEntry) {
        writer.writeBytes(value.unknownFields)
        // The fields are written in the opposite order because this writer builds from the back,
        // so the final bytes match the forward encode.
        if (value.producer_id != "") STRING.encodeWithTag(writer, 2, value.producer_id)
        if (value.producing_transport_id != "") STRING.encodeWithTag(writer, 1, value.producing_transport_id)
      }

      override fun decode(reader: ProtoReader): ProducerEntry {
        // Starting at "" matches the OMIT_IDENTITY rule: a tag that was never written decodes to
        // an empty string.
        var producing_transport_id: String = ""
        var producer_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producing_transport_id = STRING.decode(reader)
            2 -> producer_id = STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerEntry(
          producing_transport_id = producing_transport_id,
          producer_id = producer_id,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are removed; both ids are kept unchanged.
      override fun redact(value: ProducerEntry): ProducerEntry = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
    
    private const val serialVersionUID: Long = 0L
  }
}
