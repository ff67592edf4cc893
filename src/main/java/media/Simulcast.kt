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
import okio.ByteString

@javax.annotation.Generated(
  value = ["com.squareup.wire.internal.kotlin.KotlinGenerator"],
  comments = "Proto source: media/common.proto",
)
class Simulcast(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "preferredRid",
    schemaIndex = 0,
  )
  val preferred_rid: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "priorityOrdering",
    schemaIndex = 1,
  )
  val priority_ordering: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "ridNotAvailable",
    schemaIndex = 2,
  )
  val rid_not_available: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Simulcast, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Simulcast) return false
    if (unknownFields != other.unknownFields) return false
    if (preferred_rid != other.preferred_rid) return false
    if (priority_ordering != other.priority_ordering) return false
    if (rid_not_available != other.rid_not_available) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (preferred_rid?.hashCode() ?: 0)
      result = result * 37 + (priority_ordering?.hashCode() ?: 0)
      result = result * 37 + (rid_not_available?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (preferred_rid != null) result += """preferred_rid=${sanitize(preferred_rid)}"""
    if (priority_ordering != null) result += """priority_ordering=${sanitize(priority_ordering)}"""
    if (rid_not_available != null) result += """rid_not_available=${sanitize(rid_not_available)}"""
    return result.joinToString(prefix = "Simulcast{", separator = ", ", postfix = "}")
  }

  fun copy(
    preferred_rid: String? = this.preferred_rid,
    priority_ordering: String? = this.priority_ordering,
    rid_not_available: String? = this.rid_not_available,
    unknownFields: ByteString = this.unknownFields,
  ): Simulcast = Simulcast(preferred_rid, priority_ordering, rid_not_available, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Simulcast> = object : ProtoAdapter<Simulcast>(
      FieldEncoding.LENGTH_DELIMITED, 
      Simulcast::class, 
      "type.googleapis.com/media.Simulcast", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      override fun encodedSize(`value`: Simulcast): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.preferred_rid)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.priority_ordering)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.rid_not_available)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Simulcast) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.preferred_rid)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.priority_ordering)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rid_not_available)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: Simulcast) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rid_not_available)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.priority_ordering)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.preferred_rid)
      }

      override fun decode(reader: ProtoReader): Simulcast {
        var preferred_rid: String? = null
        var priority_ordering: String? = null
        var rid_not_available: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> preferred_rid = ProtoAdapter.STRING.decode(reader)
            2 -> priority_ordering = ProtoAdapter.STRING.decode(reader)
            3 -> rid_not_available = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Simulcast(
          preferred_rid = preferred_rid,
          priority_ordering = priority_ordering,
          rid_not_available = rid_not_available,
          unknownFields = unknownFields
        )
      }

      override fun redact(`value`: Simulcast): Simulcast = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
