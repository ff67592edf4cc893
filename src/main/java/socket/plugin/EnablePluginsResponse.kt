/*
 * Holds a proto3 message whose single field, at tag 1, is a list of nested EnablePluginResponse
 * messages, and moves it to and from protobuf bytes through the companion ADAPTER.
 * EnablePluginResponse.ADAPTER sizes, writes, reads and redacts each element, so this code only
 * frames the list and carries unknownFields alongside it. Unread tags are kept on decode and
 * written back on encode, and copy is the only way to derive a changed instance.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.JvmField
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

public class EnablePluginsResponse(
  plugins: List<EnablePluginResponse> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginsResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.plugin.EnablePluginResponse#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * Stored through immutableCopyOf from the constructor argument. Decode hands in a freshly built
   * list each time, so no list is shared between two decoded messages.
   */
  public val plugins: List<EnablePluginResponse> = immutableCopyOf("plugins", plugins)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin; use copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginsResponse) return false
    if (unknownFields != other.unknownFields) return false
    // List equality compares elements pairwise in order, using each element's own equals.
    if (plugins != other.plugins) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // The unknownFields hash is multiplied by 37 and the list hash is added; the result is then
      // cached for later calls.
      result = result * 37 + plugins.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Elements print with their own toString rather than sanitize, and an empty list is left out
    // entirely.
    if (plugins.isNotEmpty()) result += """plugins=$plugins"""
    return result.joinToString(prefix = "EnablePluginsResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(plugins: List<EnablePluginResponse> = this.plugins, unknownFields: ByteString = this.unknownFields): EnablePluginsResponse = EnablePluginsResponse(plugins, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<EnablePluginsResponse> =
        object : ProtoAdapter<EnablePluginsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      EnablePluginsResponse::class, 
      "type.googleapis.com/socket.plugin.EnablePluginsResponse", 
      PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      override fun encodedSize(`value`: EnablePluginsResponse): Int {
        var size = value.unknownFields.size
        // Each element becomes its own tag-1 record, length-delimited because it is a message.
        // Every entry therefore adds a key byte, a varint length prefix and the element's own
        // encoded size.
        size += EnablePluginResponse.ADAPTER.asRepeated().encodedSizeWithTag(1, value.plugins)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: EnablePluginsResponse) {
        EnablePluginResponse.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.plugins)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginsResponse) {
        writer.writeBytes(value.unknownFields)
        // Written back to front, with unknownFields first and the list last, so the final byte
        // order matches the forward encode.
        EnablePluginResponse.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.plugins)
      }

      override fun decode(reader: ProtoReader): EnablePluginsResponse {
        val plugins = mutableListOf<EnablePluginResponse>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 record is read as one whole nested message and appended, so the list
            // keeps the order in which the records appear in the stream.
            1 -> plugins.add(EnablePluginResponse.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginsResponse(
          plugins = plugins,
          unknownFields = unknownFields
        )
      }

      // Redaction reaches into every element through the nested adapter, in addition to clearing
      // unknownFields here.
      override fun redact(`value`: EnablePluginsResponse): EnablePluginsResponse = value.copy(
        plugins = value.plugins.redactElements(EnablePluginResponse.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed version number for Java serialization of this message.
    private const val serialVersionUID: Long = 0L
  }
}
