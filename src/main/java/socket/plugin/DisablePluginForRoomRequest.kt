/*
 * Carries a single plugin id as a protobuf message, and the companion ADAPTER sizes, encodes and
 * decodes it. Decoding keeps any tag other than 1 as unknownFields, and both encoders write those
 * bytes back so they are preserved. equals and hashCode cover plugin_id together with those raw
 * bytes.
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

public class DisablePluginForRoomRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "pluginId",
    schemaIndex = 0,
  )
  public val plugin_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<DisablePluginForRoomRequest, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Unreachable from Kotlin and throws whenever it is called, so callers derive new values with
   * copy.
   */
  override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisablePluginForRoomRequest) return false
    // Messages that differ only in unrecognised bytes still compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    return true
  }

  override fun hashCode(): Int {
    // Computed once and stored in super.hashCode, where 0 stands for "not cached". The result is
    // unknownFields' hash times 37 plus plugin_id's hash.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The id is printed even when it is empty, so the output always has the form
    // DisablePluginForRoomRequest{plugin_id=...}.
    result += """plugin_id=${sanitize(plugin_id)}"""
    return result.joinToString(prefix = "DisablePluginForRoomRequest{", separator = ", ", postfix =
        "}")
  }

  public fun copy(plugin_id: String = this.plugin_id, unknownFields: ByteString =
      this.unknownFields): DisablePluginForRoomRequest = DisablePluginForRoomRequest(plugin_id,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DisablePluginForRoomRequest> = object :
        ProtoAdapter<DisablePluginForRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisablePluginForRoomRequest::class, 
      "type.googleapis.com/socket.plugin.DisablePluginForRoomRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      override fun encodedSize(value: DisablePluginForRoomRequest): Int {
        var size = value.unknownFields.size
        // An empty plugin_id is the proto3 default and is skipped. The size is then just the
        // unknown bytes, and it is 0 for a fresh instance.
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        return size
      }

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: DisablePluginForRoomRequest) {
        // The known field goes first and unknownFields follow it, in the same order that
        // encodedSize counts them.
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override fun encode(writer: ReverseProtoWriter, value: DisablePluginForRoomRequest) {
        // The reverse writer builds the output back to front, so writing unknownFields first
        // places them after tag 1 in the final bytes.
        writer.writeBytes(value.unknownFields)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): DisablePluginForRoomRequest {
        var plugin_id: String = ""
        // Any tag other than 1 is handed to readUnknownField, and forEachTag returns those bytes
        // once the message ends.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 repeats, the later value replaces the earlier one.
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return DisablePluginForRoomRequest(
          plugin_id = plugin_id,
          unknownFields = unknownFields
        )
      }

      // Strips only unknownFields and returns plugin_id unchanged.
      override fun redact(value: DisablePluginForRoomRequest): DisablePluginForRoomRequest =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
