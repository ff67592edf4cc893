/*
 * Holds a proto3 message with two optional string fields: meeting_id under tag 1 and title under
 * tag 2, where null means the field is absent. The companion ADAPTER does all the wire work, and
 * its size, encode and decode methods all use the same tag numbers. unknownFields carries any
 * unrecognised tags from decode back out on encode. copy is the way to derive a changed instance,
 * since newBuilder only throws.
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
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class UpdateRoomRequestPayload(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
    jsonName = "meetingId"
  )
  val meeting_id: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  val title: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateRoomRequestPayload, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Hidden from Kotlin callers and always throws AssertionError, so modified instances must be
   * built with copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields take part in equality, so two payloads with the same meeting_id and title but
   * different unrecognised bytes compare unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateRoomRequestPayload) return false
    if (unknownFields != other.unknownFields) return false
    if (meeting_id != other.meeting_id) return false
    if (title != other.title) return false
    return true
  }

  /**
   * The hash is cached in the base class field, with 0 meaning not yet computed; a payload whose
   * real hash is 0 gets recomputed on every call, which is still correct but never cached.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (meeting_id?.hashCode() ?: 0)
      result = result * 37 + (title?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * Only non-null fields are listed and unknownFields are left out, so a payload with just a title
   * prints as UpdateRoomRequestPayload{title=...}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (meeting_id != null) result += """meeting_id=${sanitize(meeting_id)}"""
    if (title != null) result += """title=${sanitize(title)}"""
    return result.joinToString(prefix = "UpdateRoomRequestPayload{", separator = ", ", postfix = "}")
  }

  fun copy(
    meeting_id: String? = this.meeting_id,
    title: String? = this.title,
    unknownFields: ByteString = this.unknownFields
  ): UpdateRoomRequestPayload = UpdateRoomRequestPayload(meeting_id, title, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UpdateRoomRequestPayload> = object :
        ProtoAdapter<UpdateRoomRequestPayload>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateRoomRequestPayload::class, 
      "type.googleapis.com/socket.room.UpdateRoomRequestPayload", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // Must agree with encode byte for byte; a null field adds nothing because the STRING adapter
      // sizes a null value as 0.
      override fun encodedSize(`value`: UpdateRoomRequestPayload): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.meeting_id)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.title)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: UpdateRoomRequestPayload) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so the fields go in reverse order here
      // to produce the same byte layout as the forward encode above.
      override fun encode(writer: ReverseProtoWriter, `value`: UpdateRoomRequestPayload) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.meeting_id)
      }

      override fun decode(reader: ProtoReader): UpdateRoomRequestPayload {
        var meeting_id: String? = null
        var title: String? = null
        // forEachTag returns the bytes that readUnknownField collected; if a tag repeats, the
        // later value overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> meeting_id = ProtoAdapter.STRING.decode(reader)
            2 -> title = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdateRoomRequestPayload(
          meeting_id = meeting_id,
          title = title,
          unknownFields = unknownFields
        )
      }

      // Neither field is marked redacted, so only unknownFields are dropped.
      override fun redact(`value`: UpdateRoomRequestPayload): UpdateRoomRequestPayload =
          value.copy(unknownFields = ByteString.EMPTY)
    }
  }
}
