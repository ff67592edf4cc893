/*
 * Defines a proto3 filter message with its Wire ProtoAdapter. Its two fields, a pinned flag under
 * tag 1 and a user id string under tag 2, share the oneof "filters", so at most one of them may be
 * set. The constructor enforces that rule, and copy, decode and redact all build new instances
 * through it. Encoding writes only the non-null fields, followed by any kept unknown fields.
 * Decoding accepts the tags in any order and keeps unrecognised ones as unknown fields.
 */
package socket.chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.countNonNull
import com.squareup.wire.internal.sanitize
import okio.ByteString

public class GetPaginatedChatMessageFilters(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    oneofName = "filters",
    schemaIndex = 0,
  )
  public val pinned: Boolean? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "userId",
    oneofName = "filters",
    schemaIndex = 1,
  )
  public val user_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetPaginatedChatMessageFilters, Nothing>(ADAPTER, unknownFields) {
  init {
    // countNonNull counts the fields that are set. With pinned=true and user_id="abc" it gives 2,
    // and require throws IllegalArgumentException. With both null it gives 0, and the check
    // passes.
    require(countNonNull(pinned, user_id) <= 1) {
        "At most one of pinned, user_id may be non-null"
    }
  }

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, so instances are built with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPaginatedChatMessageFilters) return false
    if (unknownFields != other.unknownFields) return false
    if (pinned != other.pinned) return false
    if (user_id != other.user_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // The nullable hashCode returns 0 for null, so an unset field adds nothing beyond the
      // multiply by 37.
      result = result * 37 + pinned.hashCode()
      result = result * 37 + user_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (pinned != null) result += """pinned=$pinned"""
    // The user id is passed through sanitize before printing, while pinned prints as it is. A
    // filter with neither field set prints as GetPaginatedChatMessageFilters{}.
    if (user_id != null) result += """user_id=${sanitize(user_id)}"""
    return result.joinToString(prefix = "GetPaginatedChatMessageFilters{", separator = ", ", postfix = "}")
  }

  /**
   * Copying keeps the oneof rule. Setting user_id on a copy of an instance that has pinned set
   * throws, unless pinned is also passed as null.
   */
  public fun copy(
    pinned: Boolean? = this.pinned,
    user_id: String? = this.user_id,
    unknownFields: ByteString = this.unknownFields,
  ): GetPaginatedChatMessageFilters = GetPaginatedChatMessageFilters(pinned, user_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GetPaginatedChatMessageFilters> = object :
        ProtoAdapter<GetPaginatedChatMessageFilters>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetPaginatedChatMessageFilters::class, 
      "type.googleapis.com/socket.chat.GetPaginatedChatMessageFilters", 
      Syntax.PROTO_3, 
      null, 
      "socket/chat.proto"
    ) {
      // A null field contributes zero bytes, so a filter with nothing set and no unknown fields
      // has size 0.
      override fun encodedSize(`value`: GetPaginatedChatMessageFilters): Int = ProtoAdapter.BOOL.encodedSizeWithTag(1,
          value.pinned) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.user_id) +
          value.unknownFields.size

      override fun encode(writer: ProtoWriter, `value`: GetPaginatedChatMessageFilters) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.pinned)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        writer.writeBytes(value.unknownFields)
      }

      // Writes back to front, in the reverse order of the forward encode, so the output bytes come
      // out identical.
      override fun encode(writer: ReverseProtoWriter, `value`: GetPaginatedChatMessageFilters) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.pinned)
      }

      override fun decode(reader: ProtoReader): GetPaginatedChatMessageFilters {
        var pinned: Boolean? = null
        var user_id: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If one tag repeats, the last value wins. If the input holds both tags, both are
            // recorded and the constructor below rejects the result.
            1 -> pinned = ProtoAdapter.BOOL.decode(reader)
            2 -> user_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GetPaginatedChatMessageFilters(
          pinned = pinned,
          user_id = user_id,
          unknownFields = unknownFields
        )
      }

      // Neither field is annotated as redacted, so only the unknown fields are cleared and pinned
      // and user_id are kept.
      override fun redact(`value`: GetPaginatedChatMessageFilters): GetPaginatedChatMessageFilters
          = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
