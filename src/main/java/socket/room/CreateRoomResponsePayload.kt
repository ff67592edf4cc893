/*
 * Holds a room's id and title as an immutable proto3 message with two optional strings, where null
 * means absent. The companion ADAPTER sizes, writes and reads it. It skips null fields, keeps
 * unrecognised tags as raw bytes in unknownFields, and its redact clears only those bytes.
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

public class CreateRoomResponsePayload(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val id: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  public val title: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateRoomResponsePayload, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateRoomResponsePayload) return false
    // Equality covers unknown bytes as well as both strings, so differing unrecognised wire data
    // makes messages unequal.
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (title != other.title) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // This is cached in super.hashCode, with 0 meaning not computed. When both fields are null,
      // the result is unknownFields' hash times 37*37 = 1369.
      result = result * 37 + (id?.hashCode() ?: 0)
      result = result * 37 + (title?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are omitted, so a default instance prints CreateRoomResponsePayload{}.
    if (id != null) result += """id=${sanitize(id)}"""
    if (title != null) result += """title=${sanitize(title)}"""
    return result.joinToString(prefix = "CreateRoomResponsePayload{", separator = ", ", postfix = "}")
  }

  public fun copy(
    id: String? = this.id,
    title: String? = this.title,
    unknownFields: ByteString = this.unknownFields,
  ): CreateRoomResponsePayload = CreateRoomResponsePayload(id, title, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CreateRoomResponsePayload> =
        object : ProtoAdapter<CreateRoomResponsePayload>(
      FieldEncoding.LENGTH_DELIMITED, 
      CreateRoomResponsePayload::class, 
      "type.googleapis.com/socket.room.CreateRoomResponsePayload", 
      PROTO_3, 
      null, 
      "socket/room/room.proto"
    ) {
      override fun encodedSize(`value`: CreateRoomResponsePayload): Int {
        var size = value.unknownFields.size
        // A null field adds 0 here and is skipped by encode, so size and written bytes stay in
        // step.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.title)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: CreateRoomResponsePayload) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse order (unknown bytes, title, id) gives the forward layout id, title, unknown bytes
      // once the buffer is read from the front.
      override fun encode(writer: ReverseProtoWriter, `value`: CreateRoomResponsePayload) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      override fun decode(reader: ProtoReader): CreateRoomResponsePayload {
        var id: String? = null
        var title: String? = null
        // Absent tags leave id and title null. Any tag other than 1 or 2 is kept as raw bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            2 -> title = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CreateRoomResponsePayload(
          id = id,
          title = title,
          unknownFields = unknownFields
        )
      }

      // Both strings survive; only unknownFields is cleared.
      override fun redact(`value`: CreateRoomResponsePayload): CreateRoomResponsePayload = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
