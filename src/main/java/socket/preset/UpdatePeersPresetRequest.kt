/*
 * Holds a list of UpdatePeerPreset entries as protocol buffer field 1 and converts it to and from
 * wire bytes through the companion ADAPTER. Decoding gathers every field-1 record into the list
 * and keeps other tags as unknownFields. Encoding writes those bytes back after the list, so
 * unrecognised data survives a round trip. Equality, hashing and copy cover both parts.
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
import com.squareup.wire.internal.redactElements
import okio.ByteString

class UpdatePeersPresetRequest(
  update_peers_presets: List<UpdatePeerPreset> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdatePeersPresetRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Field 1 is repeated and uses UpdatePeerPreset.ADAPTER for each element, and its JSON form is
   * named updatePeersPresets.
   */
  @field:WireField(
    tag = 1,
    adapter = "socket.preset.UpdatePeerPreset#ADAPTER",
    label = WireField.Label.REPEATED,
    jsonName = "updatePeersPresets",
    schemaIndex = 0,
  )
  public val update_peers_presets: List<UpdatePeerPreset> =
      immutableCopyOf("update_peers_presets", update_peers_presets)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This always throws and is hidden from Kotlin callers, so use copy to build a changed instance.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatePeersPresetRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (update_peers_presets != other.update_peers_presets) return false
    return true
  }

  /**
   * The result is cached in super.hashCode, with 0 meaning "not computed yet", so a hash that
   * comes out as 0 is recomputed on every call.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + update_peers_presets.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * An empty list is left out, so a request without presets prints as UpdatePeersPresetRequest{}.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (update_peers_presets.isNotEmpty()) result +=
        """update_peers_presets=$update_peers_presets"""
    return result.joinToString(prefix = "UpdatePeersPresetRequest{", separator = ", ", postfix =
        "}")
  }

  public fun copy(
    update_peers_presets: List<UpdatePeerPreset> = this.update_peers_presets,
    unknownFields: ByteString = this.unknownFields,
  ): UpdatePeersPresetRequest = UpdatePeersPresetRequest(update_peers_presets, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UpdatePeersPresetRequest> = object :
        ProtoAdapter<UpdatePeersPresetRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdatePeersPresetRequest::class, 
      "type.googleapis.com/socket.preset.UpdatePeersPresetRequest", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      // Each element adds a key byte, a length prefix and its body: a 5-byte preset costs 7 bytes,
      // on top of the raw unknown bytes.
      public override fun encodedSize(`value`: UpdatePeersPresetRequest): Int {
        var size = value.unknownFields.size
        size += UpdatePeerPreset.ADAPTER.asRepeated().encodedSizeWithTag(1,
            value.update_peers_presets)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: UpdatePeersPresetRequest) {
        UpdatePeerPreset.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.update_peers_presets)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so unknownFields is written first to
      // land after the list, matching the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: UpdatePeersPresetRequest) {
        writer.writeBytes(value.unknownFields)
        UpdatePeerPreset.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.update_peers_presets)
      }

      public override fun decode(reader: ProtoReader): UpdatePeersPresetRequest {
        // This stays null until a tag-1 record arrives, so an input with no presets gives
        // emptyList(). Repeated records are appended in the order they are read.
        var update_peers_presets: MutableList<UpdatePeerPreset>? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> (update_peers_presets ?: mutableListOf<UpdatePeerPreset>().also { update_peers_presets = it }).add(UpdatePeerPreset.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdatePeersPresetRequest(update_peers_presets ?: emptyList(), unknownFields)
      }

      // Unknown bytes are dropped, because their content cannot be inspected, and each preset is
      // redacted by its own adapter.
      public override fun redact(`value`: UpdatePeersPresetRequest): UpdatePeersPresetRequest =
          value.copy(update_peers_presets =
          value.update_peers_presets.redactElements(UpdatePeerPreset.ADAPTER), unknownFields =
          ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
