/*
 * Carries three optional session switches as a proto3 message whose fields keep presence. Each
 * Boolean is null when unset, so false and unset stay distinct through encode, decode, equals and
 * toString. The companion ADAPTER is the only path to and from bytes. Its size method, both encode
 * methods and decode must all handle the same tags 1 to 3. Tags it does not know are kept in
 * unknownFields and written back after the known fields.
 */
package ai.gateway

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

/**
 * None of these fields is labelled OMIT_IDENTITY, so an explicit false is still sent and only null
 * is skipped.
 */
class SessionSettings(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "recordOnStart",
    schemaIndex = 0,
  )
  val record_on_start: Boolean? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "livestreamOnStart",
    schemaIndex = 1,
  )
  val livestream_on_start: Boolean? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "summarizeOnEnd",
    schemaIndex = 2,
  )
  val summarize_on_end: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<SessionSettings, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  fun copy(
    record_on_start: Boolean? = this.record_on_start,
    livestream_on_start: Boolean? = this.livestream_on_start,
    summarize_on_end: Boolean? = this.summarize_on_end,
    unknownFields: ByteString = this.unknownFields,
  ): SessionSettings = SessionSettings(record_on_start, livestream_on_start, summarize_on_end,
      unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    // Null and false compare unequal here, so settings that differ only in whether a switch was
    // sent as false are different messages.
    if (other !is SessionSettings) return false
    if (unknownFields != other.unknownFields) return false
    if (record_on_start != other.record_on_start) return false
    if (livestream_on_start != other.livestream_on_start) return false
    if (summarize_on_end != other.summarize_on_end) return false
    return true
  }

  override fun hashCode(): Int {
    // A null field adds 0 through the nullable hashCode. As in the sibling message, a cached 0
    // counts as empty and triggers recomputation.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + record_on_start.hashCode()
      result = result * 37 + livestream_on_start.hashCode()
      result = result * 37 + summarize_on_end.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Unset fields are left out. With only record_on_start set to false, this prints
    // SessionSettings{record_on_start=false}, and an instance with every field null prints
    // SessionSettings{}.
    if (record_on_start != null) result += """record_on_start=$record_on_start"""
    if (livestream_on_start != null) result += """livestream_on_start=$livestream_on_start"""
    if (summarize_on_end != null) result += """summarize_on_end=$summarize_on_end"""
    return result.joinToString(prefix = "SessionSettings{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SessionSettings> = object : ProtoAdapter<SessionSettings>(
      FieldEncoding.LENGTH_DELIMITED,
      SessionSettings::class,
      "type.googleapis.com/ai.gateway.SessionSettings",
      Syntax.PROTO_3,
      null,
      "ai/gateway.proto"
    ) {
      override fun encodedSize(`value`: SessionSettings): Int {
        var size = value.unknownFields.size
        // A null value adds nothing. A set value adds two bytes, one key byte and one varint byte,
        // whether it is true or false. With two fields set and no unknown bytes, the total is 4.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.record_on_start)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.livestream_on_start)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.summarize_on_end)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: SessionSettings) {
        // Tags go out in ascending order, and the adapter writes nothing for a null value.
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.record_on_start)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.livestream_on_start)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.summarize_on_end)
        writer.writeBytes(value.unknownFields)
      }

      // The calls run in reverse because this writer prepends. The resulting bytes match the
      // forward encode: tags 1, 2, 3, then the unknown bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: SessionSettings) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.summarize_on_end)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.livestream_on_start)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.record_on_start)
      }

      override fun decode(reader: ProtoReader): SessionSettings {
        // A tag missing from the input leaves its field null rather than defaulting to false. A
        // tag repeated in the input keeps its last value.
        var record_on_start: Boolean? = null
        var livestream_on_start: Boolean? = null
        var summarize_on_end: Boolean? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> record_on_start = ProtoAdapter.BOOL.decode(reader)
            2 -> livestream_on_start = ProtoAdapter.BOOL.decode(reader)
            3 -> summarize_on_end = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SessionSettings(
          record_on_start = record_on_start,
          livestream_on_start = livestream_on_start,
          summarize_on_end = summarize_on_end,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps all three switches and drops only the unknown bytes.
      override fun redact(`value`: SessionSettings): SessionSettings = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Fixes the serialization id for this class so it does not depend on the class shape.
     */
    private const val serialVersionUID: Long = 0L
  }
}
