/*
 * Holds a plugin id plus a list of peer ids as an immutable protobuf message, converted to and
 * from the wire format by the companion ADAPTER. Decoding reads tags 1 and 2 and keeps every other
 * tag as raw unknownFields bytes. Encoding writes those bytes back after the known fields, so
 * unrecognised data survives a round trip. equals, hashCode and toString all read the same three
 * values, and redact builds its result through copy.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import java.io.IOException
import kotlin.DeprecationLevel
import okio.ByteString

public class DisablePluginForPeersRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "pluginId",
    schemaIndex = 0,
  )
  public val plugin_id: String = "",
  peer_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<DisablePluginForPeersRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    jsonName = "peerIds",
    schemaIndex = 1,
  )
  /**
   * The list goes through immutableCopyOf, so the MutableList that decode fills is not what the
   * message exposes.
   */
  public val peer_ids: List<String> = immutableCopyOf("peer_ids", peer_ids)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and always throws AssertionError, so a changed value must come from copy or
   * the constructor.
   */
  override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisablePluginForPeersRequest) return false
    // Unrecognised bytes take part in equality, so two messages with the same plugin_id and
    // peer_ids but different unknownFields are unequal.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (peer_ids != other.peer_ids) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the value, and 0 means not yet computed, so a combined result of 0 is
    // recomputed on every call. With field hashes u, p and l, the result is (u*37+p)*37+l.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + peer_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    // plugin_id is printed even when empty, but peer_ids appears only when the list has entries.
    if (peer_ids.isNotEmpty()) result += """peer_ids=${sanitize(peer_ids)}"""
    return result.joinToString(prefix = "DisablePluginForPeersRequest{", separator = ", ", postfix =
        "}")
  }

  public fun copy(
    plugin_id: String = this.plugin_id,
    peer_ids: List<String> = this.peer_ids,
    unknownFields: ByteString = this.unknownFields,
  ): DisablePluginForPeersRequest = DisablePluginForPeersRequest(plugin_id, peer_ids, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<DisablePluginForPeersRequest> = object :
        ProtoAdapter<DisablePluginForPeersRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisablePluginForPeersRequest::class, 
      "type.googleapis.com/socket.plugin.DisablePluginForPeersRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/plugin.proto"
    ) {
      // Must match both encode overloads byte for byte. Each counted field includes its tag and
      // length prefix, so plugin_id "abc" adds 1+1+3=5 bytes.
      override fun encodedSize(value: DisablePluginForPeersRequest): Int {
        var size = value.unknownFields.size
        if (value.plugin_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.plugin_id)
        // The repeated adapter counts one tag-2 entry per string, so an empty list adds 0 and
        // duplicate ids each cost their own entry.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.peer_ids)
        return size
      }

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: DisablePluginForPeersRequest) {
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so these steps run in the opposite order
      // to the forward encoder to produce the same bytes.
      @Throws(IOException::class)
      override fun encode(writer: ReverseProtoWriter, value: DisablePluginForPeersRequest) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peer_ids)
        if (value.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.plugin_id)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): DisablePluginForPeersRequest {
        var plugin_id: String = ""
        val peer_ids = mutableListOf<String>()
        // forEachTag reads to the end of the message and returns the bytes gathered by
        // readUnknownField, which become unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 overwrites the earlier value, so the last one wins.
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            // Each tag-2 occurrence appends, keeping the input order and any duplicates.
            2 -> peer_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return DisablePluginForPeersRequest(
          plugin_id = plugin_id,
          peer_ids = peer_ids,
          unknownFields = unknownFields
        )
      }

      // Clears only unknownFields and leaves plugin_id and peer_ids untouched.
      override fun redact(value: DisablePluginForPeersRequest): DisablePluginForPeersRequest =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
