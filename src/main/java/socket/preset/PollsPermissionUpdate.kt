/*
 * Holds three optional poll permission flags as an immutable protobuf message and converts it to
 * and from the proto3 wire format through the companion ADAPTER. Decoding stores each known tag in
 * a local variable and sends every other tag to the unknown-field buffer before the message is
 * built. Encoding writes tags 1 to 3 plus the kept unknown bytes, and encodedSize has to add up
 * those same pieces. equals and hashCode cover the flags and unknownFields, while toString lists
 * only the flags that are set.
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
 * Permission data for polls
 */
public class PollsPermissionUpdate(
  @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#BOOL", jsonName = "canCreate", schemaIndex = 0)
  public val can_create: Boolean? = null,
  @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL", jsonName = "canVote", schemaIndex = 1)
  public val can_vote: Boolean? = null,
  @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL", jsonName = "canView", schemaIndex = 2)
  public val can_view: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PollsPermissionUpdate, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This always throws, so Kotlin callers change a value through copy instead; the hidden
   * deprecation keeps the method out of Kotlin source.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PollsPermissionUpdate) return false
    // Unknown bytes count toward equality, so two messages with the same flags but different
    // unknown fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (can_create != other.can_create) return false
    if (can_vote != other.can_vote) return false
    if (can_view != other.can_view) return false
    return true
  }

  public override fun hashCode(): Int {
    // The base class caches the hash here, and 0 means not yet computed, so a hash that really
    // comes out as 0 is worked out again on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null flag adds null.hashCode(), which is 0, and the repeated multiply by 37 makes the
      // result depend on field order.
      result = result * 37 + can_create.hashCode()
      result = result * 37 + can_vote.hashCode()
      result = result * 37 + can_view.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Null flags are skipped, so a message with nothing set prints as PollsPermissionUpdate{}.
    if (can_create != null) result += """can_create=$can_create"""
    if (can_vote != null) result += """can_vote=$can_vote"""
    if (can_view != null) result += """can_view=$can_view"""
    return result.joinToString(prefix = "PollsPermissionUpdate{", separator = ", ", postfix = "}")
  }

  /**
   * Each parameter defaults to the current value, so copy(can_vote = false) changes only that flag
   * and keeps the unknown bytes.
   */
  public fun copy(
    can_create: Boolean? = this.can_create,
    can_vote: Boolean? = this.can_vote,
    can_view: Boolean? = this.can_view,
    unknownFields: ByteString = this.unknownFields,
  ): PollsPermissionUpdate = PollsPermissionUpdate(can_create, can_vote, can_view, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PollsPermissionUpdate> = object :
        ProtoAdapter<PollsPermissionUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      PollsPermissionUpdate::class, 
      "type.googleapis.com/socket.preset.PollsPermissionUpdate", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      // This must match exactly what encode writes; a null flag adds nothing, and for example
      // can_create = true alone gives 1 tag byte plus 1 value byte, so a size of 2.
      public override fun encodedSize(value: PollsPermissionUpdate): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.can_create)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.can_vote)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.can_view)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: PollsPermissionUpdate) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_create)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_vote)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.can_view)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the steps run backwards, with the
      // unknown bytes first and tag 1 last, to give the same byte order as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, value: PollsPermissionUpdate) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.can_view)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_vote)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_create)
      }

      public override fun decode(reader: ProtoReader): PollsPermissionUpdate {
        var can_create: Boolean? = null
        var can_vote: Boolean? = null
        var can_view: Boolean? = null
        // forEachTag returns the bytes of the tags handed to readUnknownField, so fields this
        // class does not know survive a decode and re-encode; if a tag repeats, the last value
        // read wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> can_create = ProtoAdapter.BOOL.decode(reader)
            2 -> can_vote = ProtoAdapter.BOOL.decode(reader)
            3 -> can_view = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PollsPermissionUpdate(
          can_create = can_create,
          can_vote = can_vote,
          can_view = can_view,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; the flags are kept as they are.
      public override fun redact(value: PollsPermissionUpdate): PollsPermissionUpdate = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
