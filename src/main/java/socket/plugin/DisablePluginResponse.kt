/*
 * Pairs a plugin id with a disabled_by string in one protobuf message, encoded and decoded through
 * the companion ADAPTER. Both fields are proto3 strings that are left out of the output when
 * empty, and decoding leaves them empty when absent. Unrecognised tags are gathered into
 * unknownFields and written after the known fields, so a decode then encode keeps them. copy
 * builds modified instances, and redact uses it to drop the raw bytes.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import java.io.IOException
import kotlin.DeprecationLevel
import okio.ByteString

public class DisablePluginResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "pluginId",
    schemaIndex = 0,
  )
  public val plugin_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "disabledBy",
    schemaIndex = 1,
  )
  public val disabled_by: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<DisablePluginResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and always throws AssertionError, so callers build new values through copy
   * or the constructor.
   */
  override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisablePluginResponse) return false
    // The raw unknown bytes are checked first, so extra unrecognised data alone makes two
    // responses unequal.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (disabled_by != other.disabled_by) return false
    return true
  }

  override fun hashCode(): Int {
    // Lazily cached in super.hashCode, where 0 marks it as uncomputed. Field hashes u, p and d
    // combine as (u*37+p)*37+d.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + disabled_by.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both fields are always printed, even empty ones, with plugin_id first and disabled_by
    // second.
    result += """plugin_id=${sanitize(plugin_id)}"""
    result += """disabled_by=${sanitize(disabled_by)}"""
    return result.joinToString(prefix = "DisablePluginResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(
    plugin_id: String = this.plugin_id,
    disabled_by: String = this.disabled_by,
    unknownFields: ByteString = this.unknownFields,
  ): DisablePluginResponse = DisablePluginResponse(plugin_id, disabled_by, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DisablePluginResponse> = object :
        ProtoAdapter<DisablePluginResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisablePluginResponse::class, 
      "type.googleapis.com/socket.plugin.DisablePluginResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      override fun encodedSize(value: DisablePluginResponse): Int {
        var size = value.unknownFields.size
        // Each string is counted only when non-empty. For example, plugin_id "" with disabled_by
        // "ab" adds 1+1+2=4 bytes on top of the unknown bytes.
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        if (value.disabled_by != "")
            size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.disabled_by)
        return size
      }

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: DisablePluginResponse) {
        // Fields are written in tag order and followed by the raw unknownFields, matching the
        // order encodedSize counts.
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        if (value.disabled_by != "")
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.disabled_by)
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override fun encode(writer: ReverseProtoWriter, value: DisablePluginResponse) {
        // The reverse writer prepends, so the steps run in the opposite order to the forward
        // encoder: unknownFields, then tag 2, then tag 1.
        writer.writeBytes(value.unknownFields)
        if (value.disabled_by != "")
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.disabled_by)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): DisablePluginResponse {
        var plugin_id: String = ""
        var disabled_by: String = ""
        // Tags other than 1 and 2 are kept by readUnknownField, and forEachTag returns them as the
        // message's unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // When a tag repeats, the last occurrence sets the field.
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            2 -> disabled_by = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return DisablePluginResponse(
          plugin_id = plugin_id,
          disabled_by = disabled_by,
          unknownFields = unknownFields
        )
      }

      // Keeps plugin_id and disabled_by and only empties unknownFields.
      override fun redact(value: DisablePluginResponse): DisablePluginResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed Java serialization version for this message class.
    private const val serialVersionUID: Long = 0L
  }
}
