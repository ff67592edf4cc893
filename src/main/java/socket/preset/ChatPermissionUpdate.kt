/*
 * Holds an optional public and an optional private chat permission as protobuf fields 1 and 2, and
 * converts them to and from the proto3 wire format through the companion ADAPTER. Decoding walks
 * the tags, fills the two fields and keeps any tag it does not recognise as raw bytes in
 * unknownFields. Both encoders write those bytes back, so unrecognised data survives a
 * decode-encode round trip. Equality, hashing and copy all take unknownFields into account, while
 * redact drops them.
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
import java.io.IOException
import kotlin.DeprecationLevel
import okio.ByteString

public class ChatPermissionUpdate(
  @field:WireField(
    tag = 1,
    adapter = "socket.preset.PublicChatPermission#ADAPTER",
    declaredName = "public",
    schemaIndex = 0,
  )
  public val public_: PublicChatPermission? = null,
  @field:WireField(
    tag = 2,
    adapter = "socket.preset.PrivateChatPermission#ADAPTER",
    declaredName = "private",
    schemaIndex = 1,
  )
  public val private_: PrivateChatPermission? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChatPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so instances are made only through the constructor or copy; the annotation
   * hides it from Kotlin callers.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChatPermissionUpdate) return false
    // Unknown bytes count toward equality, so two updates with the same public_ and private_ but
    // different unrecognised fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (public_ != other.public_) return false
    if (private_ != other.private_) return false
    return true
  }

  public override fun hashCode(): Int {
    // Cached in the inherited hashCode field, with 0 meaning not yet computed; this holds because
    // every field is immutable, and a hash that really comes out as 0 is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (public_?.hashCode() ?: 0)
      result = result * 37 + (private_?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    // Null fields are left out, so an update with only public_ set prints
    // ChatPermissionUpdate{public_=...} and an empty one prints ChatPermissionUpdate{}.
    val result = mutableListOf<String>()
    if (public_ != null) result += """public_=$public_"""
    if (private_ != null) result += """private_=$private_"""
    return result.joinToString(prefix = "ChatPermissionUpdate{", separator = ", ", postfix = "}")
  }

  public fun copy(
    public_: PublicChatPermission? = this.public_,
    private_: PrivateChatPermission? = this.private_,
    unknownFields: ByteString = this.unknownFields,
  ): ChatPermissionUpdate = ChatPermissionUpdate(public_, private_, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ChatPermissionUpdate> =
        object : ProtoAdapter<ChatPermissionUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChatPermissionUpdate::class, 
      "type.googleapis.com/socket.preset.ChatPermissionUpdate", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      public override fun encodedSize(`value`: ChatPermissionUpdate): Int {
        var size = value.unknownFields.size
        size += PublicChatPermission.ADAPTER.encodedSizeWithTag(1, value.public_)
        size += PrivateChatPermission.ADAPTER.encodedSizeWithTag(2, value.private_)
        return size
      }

      @Throws(IOException::class)
      public override fun encode(writer: ProtoWriter, `value`: ChatPermissionUpdate) {
        PublicChatPermission.ADAPTER.encodeWithTag(writer, 1, value.public_)
        PrivateChatPermission.ADAPTER.encodeWithTag(writer, 2, value.private_)
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      public override fun encode(writer: ReverseProtoWriter, `value`: ChatPermissionUpdate) {
        // The reverse writer fills its buffer from the end, so fields go in the opposite order of
        // the forward encoder to give the same bytes: tag 1, tag 2, then unknown bytes.
        writer.writeBytes(value.unknownFields)
        PrivateChatPermission.ADAPTER.encodeWithTag(writer, 2, value.private_)
        PublicChatPermission.ADAPTER.encodeWithTag(writer, 1, value.public_)
      }

      @Throws(IOException::class)
      public override fun decode(reader: ProtoReader): ChatPermissionUpdate {
        var public_: PublicChatPermission? = null
        var private_: PrivateChatPermission? = null
        // forEachTag reads until the message ends and returns the bytes that readUnknownField
        // gathered for every tag other than 1 or 2; if a known tag appears twice, the later value
        // replaces the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> public_ = PublicChatPermission.ADAPTER.decode(reader)
            2 -> private_ = PrivateChatPermission.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ChatPermissionUpdate(
          public_ = public_,
          private_ = private_,
          unknownFields = unknownFields
        )
      }

      // Redacts each present nested message with its own adapter and discards the unknown bytes,
      // so the result holds only known fields.
      public override fun redact(`value`: ChatPermissionUpdate): ChatPermissionUpdate =
          value.copy(
        public_ = value.public_?.let(PublicChatPermission.ADAPTER::redact),
        private_ = value.private_?.let(PrivateChatPermission.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
