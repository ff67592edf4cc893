/*
 * Defines a protobuf message of three optional boolean flags and the adapter that converts it to
 * and from the wire format. Callers build an instance directly or through copy, and the companion
 * ADAPTER measures, writes, reads and redacts it. Null in any flag means the field was never set,
 * so it is skipped when encoding. Tags the decoder does not recognise are kept as raw bytes in
 * unknownFields and written back out on encode, so they survive a decode/encode round trip.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Each flag is a nullable Boolean: null means absent, which is not the same as false.
 */
public class PublicChatPermission(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "canSend",
    schemaIndex = 0,
  )
  public val can_send: Boolean? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 1,
  )
  public val text: Boolean? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 2,
  )
  public val files: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PublicChatPermission, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so there is no builder path in Kotlin; use the constructor or copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two instances are equal only when their retained unknown bytes and all three flags match, so a
   * null flag never equals a false one.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PublicChatPermission) return false
    if (unknownFields != other.unknownFields) return false
    if (can_send != other.can_send) return false
    if (text != other.text) return false
    if (files != other.files) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field, with 0 meaning not yet computed; a
   * combination that truly hashes to 0 is recomputed on every call. Each step multiplies by 37 and
   * adds the next flag's hash, or 0 for null.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (can_send?.hashCode() ?: 0)
      result = result * 37 + (text?.hashCode() ?: 0)
      result = result * 37 + (files?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Null flags are left out: can_send=true with the others null gives
   * PublicChatPermission{can_send=true}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (can_send != null) result += """can_send=$can_send"""
    if (text != null) result += """text=$text"""
    if (files != null) result += """files=$files"""
    return result.joinToString(prefix = "PublicChatPermission{", separator = ", ", postfix = "}")
  }

  public fun copy(
    can_send: Boolean? = this.can_send,
    text: Boolean? = this.text,
    files: Boolean? = this.files,
    unknownFields: ByteString = this.unknownFields,
  ): PublicChatPermission = PublicChatPermission(can_send, text, files, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PublicChatPermission> = object :
        ProtoAdapter<PublicChatPermission>(
      FieldEncoding.LENGTH_DELIMITED, 
      PublicChatPermission::class, 
      "type.googleapis.com/socket.preset.PublicChatPermission", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      // Must agree byte for byte with encode; the BOOL adapter reports 0 for a null value, so
      // unset flags add nothing.
      override fun encodedSize(`value`: PublicChatPermission): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.can_send)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.text)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.files)
        return size
      }

      // Writes tags 1, 2, 3 in order and then the unknown bytes.
      override fun encode(writer: ProtoWriter, `value`: PublicChatPermission) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_send)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.text)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.files)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so steps run in the opposite order to
      // produce the same layout as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: PublicChatPermission) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.files)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.text)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_send)
      }

      // Flags that never appear stay null; if a tag repeats, the last value read wins.
      override fun decode(reader: ProtoReader): PublicChatPermission {
        var can_send: Boolean? = null
        var text: Boolean? = null
        var files: Boolean? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> can_send = ProtoAdapter.BOOL.decode(reader)
            2 -> text = ProtoAdapter.BOOL.decode(reader)
            3 -> files = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PublicChatPermission(
          can_send = can_send,
          text = text,
          files = files,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; the three flags are kept unchanged.
      override fun redact(`value`: PublicChatPermission): PublicChatPermission =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
