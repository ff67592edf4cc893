/*
 * Holds a pair of optional stream permissions, one for producing and one for consuming, as a
 * proto3 message that Wire can encode, decode, compare and redact. The companion ADAPTER maps the
 * two constructor fields to tags 1 and 2 on the wire and back. Tags it does not know are carried
 * in unknownFields, so they survive a decode and re-encode. Instances are immutable and changes go
 * through copy; equals, hashCode and toString all look at the same two fields plus unknownFields.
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
import kotlin.collections.joinToString
import okio.ByteString

/**
 * Both fields default to null, meaning absent. Null is kept apart from
 * STREAM_PERMISSION_TYPE_NONE: because these fields are not marked to omit identity values, a
 * non-null NONE is still written as tag value 0.
 */
public class StreamPermission(
  @field:WireField(
    tag = 1,
    adapter = "socket.preset.StreamPermissionType#ADAPTER",
    jsonName = "canProduce",
    schemaIndex = 0
  )
  public val can_produce: StreamPermissionType? = null,
  @field:WireField(
    tag = 2,
    adapter = "socket.preset.StreamPermissionType#ADAPTER",
    jsonName = "canConsume",
    schemaIndex = 1
  )
  public val can_consume: StreamPermissionType? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<StreamPermission, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StreamPermission) return false
    // Unknown fields are compared first, so two messages with equal permissions but different
    // unknown tags are unequal.
    if (unknownFields != other.unknownFields) return false
    if (can_produce != other.can_produce) return false
    if (can_consume != other.can_consume) return false
    return true
  }

  public override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed, so a hash that really
    // works out to 0 is recomputed on every call. Null fields add 0 through Kotlin's nullable
    // hashCode.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + can_produce.hashCode()
      result = result * 37 + can_consume.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (can_produce != null) result += """can_produce=$can_produce"""
    if (can_consume != null) result += """can_consume=$can_consume"""
    return result.joinToString(prefix = "StreamPermission{", separator = ", ", postfix = "}")
  }

  public fun copy(
    can_produce: StreamPermissionType? = this.can_produce,
    can_consume: StreamPermissionType? = this.can_consume,
    unknownFields: ByteString = this.unknownFields
  ): StreamPermission = StreamPermission(can_produce, can_consume, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StreamPermission> = object : ProtoAdapter<StreamPermission>(
      FieldEncoding.LENGTH_DELIMITED, 
      StreamPermission::class, 
      "type.googleapis.com/socket.preset.StreamPermission", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      public override fun encodedSize(`value`: StreamPermission): Int {
        var size = value.unknownFields.size
        size += StreamPermissionType.ADAPTER.encodedSizeWithTag(1, value.can_produce)
        size += StreamPermissionType.ADAPTER.encodedSizeWithTag(2, value.can_consume)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: StreamPermission) {
        StreamPermissionType.ADAPTER.encodeWithTag(writer, 1, value.can_produce)
        StreamPermissionType.ADAPTER.encodeWithTag(writer, 2, value.can_consume)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so unknown fields go first and tags run
      // 2 then 1. This gives the same byte order as the forward encode above.
      public override fun encode(writer: ReverseProtoWriter, `value`: StreamPermission) {
        writer.writeBytes(value.unknownFields)
        StreamPermissionType.ADAPTER.encodeWithTag(writer, 2, value.can_consume)
        StreamPermissionType.ADAPTER.encodeWithTag(writer, 1, value.can_produce)
      }

      public override fun decode(reader: ProtoReader): StreamPermission {
        var can_produce: StreamPermissionType? = null
        var can_consume: StreamPermissionType? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // When the number has no enum constant, for example 7 on tag 1, can_produce stays
            // null. The raw 7 is kept as a varint unknown field, so a re-encode writes it back.
            1 -> try {
              can_produce = StreamPermissionType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> try {
              can_consume = StreamPermissionType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return StreamPermission(
          can_produce = can_produce,
          can_consume = can_consume,
          unknownFields = unknownFields
        )
      }

      // Nothing in this message is marked for redaction, so only unknownFields are dropped.
      public override fun redact(`value`: StreamPermission): StreamPermission = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
