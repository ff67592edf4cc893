/*
 * Defines a protobuf request message that carries a list of user id strings, together with its
 * adapter. The list passed to the constructor goes through immutableCopyOf before it is stored,
 * and equality, hashing, printing and encoding all read that stored list. The companion ADAPTER
 * writes each id as its own tag-1 entry and appends every tag-1 entry it reads. Bytes under any
 * other tag are kept in unknownFields and written back unchanged on encode.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * user_ids is a plain constructor parameter, not a property; the stored property is declared in
 * the body below.
 */
public class ReadPeersPresetRequest(
  user_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ReadPeersPresetRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "userIds",
    schemaIndex = 0,
  )
  /**
   * The list is kept as returned by immutableCopyOf, so the stored field is read-only through this
   * class.
   */
  public val user_ids: List<String> = immutableCopyOf("user_ids", user_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReadPeersPresetRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (user_ids != other.user_ids) return false
    return true
  }

  /**
   * List hashing depends on order, so the same ids in a different order usually give a different
   * hash; the result is cached the same way as in the other messages.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_ids.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, giving ReadPeersPresetRequest{}; the ids are passed through
    // sanitize before they are printed.
    if (user_ids.isNotEmpty()) result += """user_ids=${sanitize(user_ids)}"""
    return result.joinToString(prefix = "ReadPeersPresetRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(user_ids: List<String> = this.user_ids, unknownFields: ByteString =
      this.unknownFields): ReadPeersPresetRequest = ReadPeersPresetRequest(user_ids,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ReadPeersPresetRequest> = object :
        ProtoAdapter<ReadPeersPresetRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ReadPeersPresetRequest::class, 
      "type.googleapis.com/socket.preset.ReadPeersPresetRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      // Repeated strings are not packed, so each id adds its own tag and length prefix; an empty
      // list adds 0.
      override fun encodedSize(`value`: ReadPeersPresetRequest): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.user_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ReadPeersPresetRequest) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: ReadPeersPresetRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
      }

      // Each tag-1 entry is appended in wire order, so duplicate ids are kept.
      override fun decode(reader: ProtoReader): ReadPeersPresetRequest {
        val user_ids = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return ReadPeersPresetRequest(
          user_ids = user_ids,
          unknownFields = unknownFields
        )
      }

      // Ids are kept as they are; only the unknown bytes are cleared.
      override fun redact(`value`: ReadPeersPresetRequest): ReadPeersPresetRequest =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
