/*
 * Models a message with one optional string, title, plus any bytes of fields the class does not
 * recognize. Its companion ADAPTER writes and reads title as field 1, and the connected-rooms
 * request uses that adapter for each element of its list. A null title is left off the wire
 * entirely. Instances cannot be changed, and hashCode caches its value after the first call.
 */
package socket.room

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

public class CreateRoomRequestPayload(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val title: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateRoomRequestPayload, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build;" +
      " see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateRoomRequestPayload) return false
    // Unknown bytes are compared first, so equal titles with different unrecognized fields are
    // unequal.
    if (unknownFields != other.unknownFields) return false
    if (title != other.title) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null title contributes 0 here, because Kotlin's hashCode on a null receiver returns
      // zero.
      result = result * 37 + title.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Title appears only when non-null, so a payload with no title prints as
    // CreateRoomRequestPayload{}.
    if (title != null) result += """title=${sanitize(title)}"""
    return result.joinToString(prefix = "CreateRoomRequestPayload{", separator = ", ", postfix =
        "}")
  }

  public fun copy(title: String? = this.title, unknownFields: ByteString = this.unknownFields):
      CreateRoomRequestPayload = CreateRoomRequestPayload(title, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CreateRoomRequestPayload> = object :
        ProtoAdapter<CreateRoomRequestPayload>(
      FieldEncoding.LENGTH_DELIMITED, 
      CreateRoomRequestPayload::class, 
      "type.googleapis.com/socket.room.CreateRoomRequestPayload", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      public override fun encodedSize(`value`: CreateRoomRequestPayload): Int {
        var size = value.unknownFields.size
        // A null title adds nothing. The title "abc" costs one key byte, one length byte and three
        // UTF-8 bytes, totaling 5.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.title)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: CreateRoomRequestPayload): Unit {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.title)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter,
          `value`: CreateRoomRequestPayload): Unit {
        // The reverse writer builds output from the end, so unknown bytes go in before the title
        // and end up after it.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.title)
      }

      public override fun decode(reader: ProtoReader): CreateRoomRequestPayload {
        var title: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, each read overwrites title, so the last value wins.
            // If the tag is absent, title remains null.
            1 -> title = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CreateRoomRequestPayload(
          title = title,
          unknownFields = unknownFields
        )
      }

      // Only unknown bytes are dropped. The title is kept as is, since its field carries no
      // redaction mark.
      public override fun redact(`value`: CreateRoomRequestPayload): CreateRoomRequestPayload =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
