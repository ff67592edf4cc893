/*
 * Holds four optional private chat permission flags (sending, receiving, text and files) as an
 * immutable protobuf message and moves it to and from the proto3 wire format through the companion
 * ADAPTER. Decoding reads tags 1 to 4 into local variables, keeps any other tag as unknown bytes,
 * and then builds the message. Both encode paths and encodedSize cover the same four tags plus
 * those unknown bytes, and the byte order is the same whichever writer is used. equals and
 * hashCode compare the flags and unknownFields, while toString shows only the flags that are set.
 */
package socket.preset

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
 * Permission data for private chat
 */
public class PrivateChatPermission(
  @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#BOOL", jsonName = "canSend", schemaIndex = 0)
  public val can_send: Boolean? = null,
  @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL", jsonName = "canReceive", schemaIndex = 1)
  public val can_receive: Boolean? = null,
  @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL", schemaIndex = 2)
  public val text: Boolean? = null,
  @field:WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL", schemaIndex = 3)
  public val files: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PrivateChatPermission, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Calling this always throws; Kotlin code makes changed values with copy, and the hidden
   * deprecation stops Kotlin sources from calling it at all.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PrivateChatPermission) return false
    // Unknown bytes take part in equality, so messages decoded from inputs that differ only in
    // unrecognised tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (can_send != other.can_send) return false
    if (can_receive != other.can_receive) return false
    if (text != other.text) return false
    if (files != other.files) return false
    return true
  }

  public override fun hashCode(): Int {
    // A stored value of 0 means the hash has not been computed yet; if the real hash is 0 it is
    // computed again on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // null.hashCode() is 0, so an unset flag adds nothing before the next multiply by 37, and
      // swapping the values of two flags generally changes the hash.
      result = result * 37 + can_send.hashCode()
      result = result * 37 + can_receive.hashCode()
      result = result * 37 + text.hashCode()
      result = result * 37 + files.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Each flag is printed only when it is not null, so an empty message prints as
    // PrivateChatPermission{}.
    if (can_send != null) result += """can_send=$can_send"""
    if (can_receive != null) result += """can_receive=$can_receive"""
    if (text != null) result += """text=$text"""
    if (files != null) result += """files=$files"""
    return result.joinToString(prefix = "PrivateChatPermission{", separator = ", ", postfix = "}")
  }

  /**
   * Arguments left out keep the current values, so copy(files = true) changes only that flag and
   * keeps the unknown bytes.
   */
  public fun copy(
    can_send: Boolean? = this.can_send,
    can_receive: Boolean? = this.can_receive,
    text: Boolean? = this.text,
    files: Boolean? = this.files,
    unknownFields: ByteString = this.unknownFields,
  ): PrivateChatPermission = PrivateChatPermission(can_send, can_receive, text, files, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PrivateChatPermission> = object :
        ProtoAdapter<PrivateChatPermission>(
      FieldEncoding.LENGTH_DELIMITED, 
      PrivateChatPermission::class, 
      "type.googleapis.com/socket.preset.PrivateChatPermission", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      // This has to equal the number of bytes encode produces; null flags add 0, so can_send =
      // true with files = false gives 2 + 2 = 4 bytes.
      public override fun encodedSize(value: PrivateChatPermission): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.can_send)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.can_receive)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.text)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.files)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: PrivateChatPermission) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_send)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_receive)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.text)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.files)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so writing the unknown bytes first and tag 1 last
      // leaves tag 1 at the front, the same layout as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, value: PrivateChatPermission) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.files)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.text)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_receive)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_send)
      }

      public override fun decode(reader: ProtoReader): PrivateChatPermission {
        var can_send: Boolean? = null
        var can_receive: Boolean? = null
        var text: Boolean? = null
        var files: Boolean? = null
        // Bytes skipped through readUnknownField are collected and returned here, so tags outside
        // 1 to 4 are written back unchanged on the next encode; if a tag repeats, the later value
        // replaces the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> can_send = ProtoAdapter.BOOL.decode(reader)
            2 -> can_receive = ProtoAdapter.BOOL.decode(reader)
            3 -> text = ProtoAdapter.BOOL.decode(reader)
            4 -> files = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PrivateChatPermission(
          can_send = can_send,
          can_receive = can_receive,
          text = text,
          files = files,
          unknownFields = unknownFields
        )
      }

      // Redaction drops only the unknown bytes and leaves all four flags unchanged.
      public override fun redact(value: PrivateChatPermission): PrivateChatPermission = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
