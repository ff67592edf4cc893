/*
 * Holds the same repeated UpdatePeerPreset field 1 as the request type, with a separate response
 * message type and type URL. The companion ADAPTER reads each field-1 record into the list and
 * keeps every other tag in unknownFields. On writing, the list comes first and the kept bytes
 * follow, so data this class does not know passes through unchanged. copy, equality and hashing
 * cover both the list and unknownFields.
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

class UpdatePeersPresetResponse(
  update_peers_presets: List<UpdatePeerPreset> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdatePeersPresetResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.preset.UpdatePeerPreset#ADAPTER",
    label = WireField.Label.REPEATED,
    jsonName = "updatePeersPresets",
    schemaIndex = 0,
  )
  /**
   * Any caller-supplied list is passed through immutableCopyOf before it is stored, and the field
   * defaults to an empty list.
   */
  public val update_peers_presets: List<UpdatePeerPreset> =
      immutableCopyOf("update_peers_presets", update_peers_presets)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This always throws an AssertionError, so callers must rely on copy rather than a builder.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two responses match only when the unknown bytes and the preset lists are both equal, so
   * identical presets with different unknown fields compare as unequal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatePeersPresetResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (update_peers_presets != other.update_peers_presets) return false
    return true
  }

  /**
   * The hash is computed once and stored in super.hashCode, unless the computed value is 0, which
   * looks uncached and is recomputed.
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
   * Only a non-empty list is printed, so an empty response prints as UpdatePeersPresetResponse{}.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (update_peers_presets.isNotEmpty()) result +=
        """update_peers_presets=$update_peers_presets"""
    return result.joinToString(prefix = "UpdatePeersPresetResponse{", separator = ", ", postfix =
        "}")
  }

  public fun copy(
    update_peers_presets: List<UpdatePeerPreset> = this.update_peers_presets,
    unknownFields: ByteString = this.unknownFields,
  ): UpdatePeersPresetResponse = UpdatePeersPresetResponse(update_peers_presets, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UpdatePeersPresetResponse> = object :
        ProtoAdapter<UpdatePeersPresetResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdatePeersPresetResponse::class, 
      "type.googleapis.com/socket.preset.UpdatePeersPresetResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      // This must agree with what encode writes. Two presets of 3 and 10 body bytes take 5 and 12
      // bytes, each adding one key byte and one length byte, so 17 bytes plus unknownFields.size.
      public override fun encodedSize(`value`: UpdatePeersPresetResponse): Int {
        var size = value.unknownFields.size
        size += UpdatePeerPreset.ADAPTER.asRepeated().encodedSizeWithTag(1,
            value.update_peers_presets)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: UpdatePeersPresetResponse) {
        UpdatePeerPreset.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.update_peers_presets)
        writer.writeBytes(value.unknownFields)
      }

      // Because this writer works backwards, the order is the reverse of the ProtoWriter overload,
      // and both yield the list first on the wire.
      public override fun encode(writer: ReverseProtoWriter, `value`: UpdatePeersPresetResponse) {
        writer.writeBytes(value.unknownFields)
        UpdatePeerPreset.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.update_peers_presets)
      }

      public override fun decode(reader: ProtoReader): UpdatePeersPresetResponse {
        // The list is created lazily on the first tag-1 record. When no records arrive, the
        // emptyList() fallback below is used instead.
        var update_peers_presets: MutableList<UpdatePeerPreset>? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> (update_peers_presets ?: mutableListOf<UpdatePeerPreset>().also { update_peers_presets = it }).add(UpdatePeerPreset.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdatePeersPresetResponse(update_peers_presets ?: emptyList(), unknownFields)
      }

      // Each preset passes through UpdatePeerPreset.ADAPTER's redaction, and unknownFields is
      // cleared.
      public override fun redact(`value`: UpdatePeersPresetResponse): UpdatePeersPresetResponse =
          value.copy(update_peers_presets =
          value.update_peers_presets.redactElements(UpdatePeerPreset.ADAPTER), unknownFields =
          ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
