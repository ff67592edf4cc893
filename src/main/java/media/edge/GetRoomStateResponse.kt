/*
 * Wraps a single room identifier string as a reply and converts it to and from proto3 bytes
 * through its companion ADAPTER. The Message base class receives ADAPTER at construction, so
 * encoding an instance uses encodedSize and encode, and decode rebuilds one from bytes together
 * with any fields it does not recognise.
 */
package media.edge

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

/**
 * An empty room_uuid is never written, and bytes without tag 1 decode to the empty string, so
 * absent and empty look the same.
 */
public class GetRoomStateResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "roomUuid",
    schemaIndex = 0,
  )
  public val room_uuid: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetRoomStateResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetRoomStateResponse) return false
    // Unknown bytes are part of equality, not just room_uuid.
    if (unknownFields != other.unknownFields) return false
    if (room_uuid != other.room_uuid) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the base class once computed; a zero there means compute again.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + room_uuid.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The identifier goes through sanitize before being placed inside the braces.
    result += """room_uuid=${sanitize(room_uuid)}"""
    return result.joinToString(prefix = "GetRoomStateResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Leaving out an argument keeps the current value, unknownFields included.
   */
  public fun copy(room_uuid: String = this.room_uuid, unknownFields: ByteString = this.unknownFields): GetRoomStateResponse = GetRoomStateResponse(room_uuid, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetRoomStateResponse> =
        object : ProtoAdapter<GetRoomStateResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetRoomStateResponse::class, 
      "type.googleapis.com/media.edge.GetRoomStateResponse", 
      PROTO_3, 
      null, 
      "media/edge/room_state.proto"
    ) {
      override fun encodedSize(`value`: GetRoomStateResponse): Int {
        // A 36-character ASCII room_uuid costs 38 bytes: a tag byte, a one-byte length and the 36
        // bytes; characters outside ASCII count at their UTF-8 length.
        var size = value.unknownFields.size
        if (value.room_uuid != "") {
          size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.room_uuid)
        }
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: GetRoomStateResponse) {
        // Same empty-string test as encodedSize, so the size and the bytes agree.
        if (value.room_uuid != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.room_uuid)
        }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: GetRoomStateResponse) {
        // The reverse writer fills from the end, so unknown bytes come first here and last in the
        // output.
        writer.writeBytes(value.unknownFields)
        if (value.room_uuid != "") {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.room_uuid)
        }
      }

      override fun decode(reader: ProtoReader): GetRoomStateResponse {
        var room_uuid: String = ""
        // A repeated tag 1 keeps the last value; other tags are kept as unknown bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> room_uuid = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GetRoomStateResponse(
          room_uuid = room_uuid,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are removed; room_uuid stays.
      override fun redact(`value`: GetRoomStateResponse): GetRoomStateResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version for Java serialization.
    private const val serialVersionUID: Long = 0L
  }
}
