/*
 * Carries two optional strings, id on tag 1 and preset_id on tag 2, as a proto3 message and
 * converts them to and from protobuf bytes through the companion ADAPTER. The two fields are
 * independent: null writes nothing and a missing tag decodes to null, while an empty string is
 * still written. Unknown tags are kept raw and written after both fields, so they survive a decode
 * and re-encode.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class MovePeerPayload(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val id: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "presetId",
    schemaIndex = 1,
  )
  public val preset_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<MovePeerPayload, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws and is hidden from Kotlin; change values with copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MovePeerPayload) return false
    // Unknown bytes are compared first, then id and preset_id, so all three must match.
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (preset_id != other.preset_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each null field adds 0 before the next multiply by 37, so id and preset_id still affect
      // the hash in different positions.
      result = result * 37 + (id?.hashCode() ?: 0)
      result = result * 37 + (preset_id?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only non-null fields are printed, each passed through sanitize.
    if (id != null) result += """id=${sanitize(id)}"""
    if (preset_id != null) result += """preset_id=${sanitize(preset_id)}"""
    return result.joinToString(prefix = "MovePeerPayload{", separator = ", ", postfix = "}")
  }

  /**
   * Passing null for a field clears it, because null is an ordinary value here and does not mean
   * keep the current one.
   */
  public fun copy(
    id: String? = this.id,
    preset_id: String? = this.preset_id,
    unknownFields: ByteString = this.unknownFields,
  ): MovePeerPayload = MovePeerPayload(id, preset_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<MovePeerPayload> = object : ProtoAdapter<MovePeerPayload>(
      FieldEncoding.LENGTH_DELIMITED, 
      MovePeerPayload::class, 
      "type.googleapis.com/socket.room.MovePeerPayload", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(`value`: MovePeerPayload): Int {
        var size = value.unknownFields.size
        // Example: id "a" with preset_id null costs 1+1+1 = 3 bytes, plus the unknown bytes.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.preset_id)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: MovePeerPayload) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.preset_id)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer takes preset_id before id, so the output reads id, then preset_id, then
      // unknown bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: MovePeerPayload) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.preset_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      override fun decode(reader: ProtoReader): MovePeerPayload {
        var id: String? = null
        var preset_id: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag keeps the last value read.
            1 -> id = ProtoAdapter.STRING.decode(reader)
            2 -> preset_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MovePeerPayload(
          id = id,
          preset_id = preset_id,
          unknownFields = unknownFields
        )
      }

      // Both strings are kept; only unknown bytes are dropped.
      override fun redact(`value`: MovePeerPayload): MovePeerPayload = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
