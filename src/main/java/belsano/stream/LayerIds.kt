/*
 * Holds a protobuf message with a single packed list of uint32 ids, plus any unknown field bytes.
 * The companion ADAPTER writes and reads the ids under tag 1, and encodedSize follows the same
 * layout that encode uses. decode creates the list only when the first id arrives and sizes it
 * from the bytes remaining in that field. equals and hashCode cover both the ids and
 * unknownFields, and the hash is cached in the base class.
 */
package belsano.stream

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.immutableCopyOf
import okio.ByteString

public class LayerIds(
  ids: List<Int> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<LayerIds, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.PACKED,
    schemaIndex = 0
  )
  /**
   * Uint32 values are held in a Kotlin Int, so ids above Int.MAX_VALUE appear as negative numbers.
   */
  public val ids: List<Int> = immutableCopyOf("ids", ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Lists with the same ids in the same order are only equal when their unknown bytes match as
   * well.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LayerIds) return false
    if (unknownFields != other.unknownFields) return false
    if (ids != other.ids) return false
    return true
  }

  /**
   * The hash is computed once and stored in super.hashCode; a stored value of 0 causes it to be
   * computed again.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * An empty id list prints as LayerIds{}.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (ids.isNotEmpty()) result += """ids=$ids"""
    return result.joinToString(prefix = "LayerIds{", separator = ", ", postfix = "}")
  }

  public fun copy(
    ids: List<Int> = this.ids,
    unknownFields: ByteString = this.unknownFields,
  ): LayerIds = LayerIds(ids, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<LayerIds> = object : ProtoAdapter<LayerIds>(
      FieldEncoding.LENGTH_DELIMITED, 
      LayerIds::class, 
      "type.googleapis.com/belsano.stream.LayerIds", 
      Syntax.PROTO_3, 
      null, 
      "belsano/stream.proto"
    ) {
      // In packed form there is one tag, one length and then the varints, and an empty list adds
      // nothing. For example, [1, 300] gives 1 + 2 varint bytes plus 1 tag byte and 1 length byte,
      // for 5 in total.
      public override fun encodedSize(`value`: LayerIds): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.UINT32.asPacked().encodedSizeWithTag(1, value.ids)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: LayerIds) {
        ProtoAdapter.UINT32.asPacked().encodeWithTag(writer, 1, value.ids)
        writer.writeBytes(value.unknownFields)
      }

      // The unknown bytes go first here because the reverse writer builds its output from the end.
      public override fun encode(writer: ReverseProtoWriter, `value`: LayerIds) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.UINT32.asPacked().encodeWithTag(writer, 1, value.ids)
      }

      public override fun decode(reader: ProtoReader): LayerIds {
        var ids: MutableList<Int>? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> {
              // Each varint takes at least one byte, so the byte count left in the field is an
              // upper bound on the element count. For example, 10 bytes give a capacity of 10.
              if (ids == null) {
                // Pre-size from the smallest possible encoding of one element (1 byte).
                val initialCapacity = (reader.nextFieldMinLengthInBytes() / 1)
                  .coerceAtMost(Int.MAX_VALUE.toLong())
                  .toInt()
                ids = ArrayList(initialCapacity)
              }
              ids!!.add(ProtoAdapter.UINT32.decode(reader))
            }
            else -> reader.readUnknownField(tag)
          }
        }
        // If no tag 1 was read, the list was never created and the message gets an empty list
        // instead.
        return LayerIds(
          ids = ids ?: emptyList(),
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are cleared; the ids are kept unchanged.
      public override fun redact(`value`: LayerIds): LayerIds = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
