/*
 * Carries a proto3 message of two optional booleans that say whether plugins may be closed or
 * started. Its companion ProtoAdapter sizes, encodes, decodes and redacts it. Because the fields
 * are nullable and have no identity label, null stands for unset, while false and true are both
 * sent on the wire. Unknown tags are kept through a decode followed by an encode, and they count
 * toward equality and the hash.
 */
package socket.preset

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Plugin permissions: whether plugins can be closed or started.
 */
public class PluginsPermissionsUpdate(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "canClose",
    schemaIndex = 0,
  )
  public val can_close: Boolean? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    jsonName = "canStart",
    schemaIndex = 1,
  )
  public val can_start: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginsPermissionsUpdate, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; create values with the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginsPermissionsUpdate) return false
    // Kept unknown bytes count, so two updates with the same flags can still be unequal.
    if (unknownFields != other.unknownFields) return false
    if (can_close != other.can_close) return false
    if (can_start != other.can_start) return false
    return true
  }

  public override fun hashCode(): Int {
    // A cached 0 means the hash has not been computed yet. A null flag adds 0, so null and a flag
    // whose Boolean hash is 0 contribute alike, although equals still tells them apart.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (can_close?.hashCode() ?: 0)
      result = result * 37 + (can_start?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Null flags are left out, so an update with neither flag set prints as
    // PluginsPermissionsUpdate{}.
    if (can_close != null) result += """can_close=$can_close"""
    if (can_start != null) result += """can_start=$can_start"""
    return result.joinToString(prefix = "PluginsPermissionsUpdate{", separator = ", ", postfix =
        "}")
  }

  public fun copy(
    can_close: Boolean? = this.can_close,
    can_start: Boolean? = this.can_start,
    unknownFields: ByteString = this.unknownFields,
  ): PluginsPermissionsUpdate = PluginsPermissionsUpdate(can_close, can_start, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PluginsPermissionsUpdate> = object :
        ProtoAdapter<PluginsPermissionsUpdate>(
      FieldEncoding.LENGTH_DELIMITED, 
      PluginsPermissionsUpdate::class, 
      "type.googleapis.com/socket.preset.PluginsPermissionsUpdate", 
      PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      public override fun encodedSize(`value`: PluginsPermissionsUpdate): Int {
        var size = value.unknownFields.size
        // No value check is made here, unlike the "" guard in PeerUserIDMap. A false flag is
        // therefore sized and written rather than skipped, and values go to BOOL exactly as they
        // are. Size and encode must stay in agreement.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.can_close)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.can_start)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: PluginsPermissionsUpdate) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_close)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_start)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writing puts unknown fields first and tag 2 before tag 1, which yields the same
      // byte order as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: PluginsPermissionsUpdate) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.can_start)
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.can_close)
      }

      public override fun decode(reader: ProtoReader): PluginsPermissionsUpdate {
        // Flags start at null, so a tag absent from the input stays unset instead of becoming
        // false.
        var can_close: Boolean? = null
        var can_start: Boolean? = null
        // Tags other than 1 and 2 are collected as unknown bytes. A repeated tag keeps its last
        // value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> can_close = ProtoAdapter.BOOL.decode(reader)
            2 -> can_start = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginsPermissionsUpdate(
          can_close = can_close,
          can_start = can_start,
          unknownFields = unknownFields
        )
      }

      // Only the unknown fields are cleared; neither flag is marked as redacted, so both keep
      // their values.
      public override fun redact(`value`: PluginsPermissionsUpdate): PluginsPermissionsUpdate =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
