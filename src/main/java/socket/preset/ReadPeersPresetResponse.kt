/*
 * Defines a protobuf response message that holds a list of PeerPreset messages, together with its
 * adapter. The constructor's list goes through immutableCopyOf before it is stored, and equality,
 * hashing, printing and encoding all read that stored list. The companion ADAPTER hands each
 * element to PeerPreset.ADAPTER, so a nested preset is encoded as its own length-delimited tag-1
 * entry. Redaction also reaches into every element, not just this message's unknown bytes.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * peer_presets is a plain constructor parameter; the stored, read-only property is declared in the
 * body.
 */
public class ReadPeersPresetResponse(
  peer_presets: List<PeerPreset> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ReadPeersPresetResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.preset.PeerPreset#ADAPTER",
    label = WireField.Label.REPEATED,
    jsonName = "peerPresets",
    schemaIndex = 0,
  )
  public val peer_presets: List<PeerPreset> = immutableCopyOf("peer_presets", peer_presets)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReadPeersPresetResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_presets != other.peer_presets) return false
    return true
  }

  /**
   * Combines the unknown-bytes hash with the list hash, which is order-sensitive and depends on
   * each element's own hashCode.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_presets.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Each element is printed with PeerPreset's own toString, without sanitize; an empty list
    // gives ReadPeersPresetResponse{}.
    if (peer_presets.isNotEmpty()) result += """peer_presets=$peer_presets"""
    return result.joinToString(prefix = "ReadPeersPresetResponse{", separator = ", ", postfix =
        "}")
  }

  public fun copy(peer_presets: List<PeerPreset> = this.peer_presets, unknownFields: ByteString =
      this.unknownFields): ReadPeersPresetResponse = ReadPeersPresetResponse(peer_presets,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ReadPeersPresetResponse> = object :
        ProtoAdapter<ReadPeersPresetResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ReadPeersPresetResponse::class, 
      "type.googleapis.com/socket.preset.ReadPeersPresetResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      override fun encodedSize(`value`: ReadPeersPresetResponse): Int {
        var size = value.unknownFields.size
        // Each element adds a tag, a length prefix and the size reported by PeerPreset.ADAPTER;
        // two presets give two such entries.
        size += PeerPreset.ADAPTER.asRepeated().encodedSizeWithTag(1, value.peer_presets)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ReadPeersPresetResponse) {
        PeerPreset.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peer_presets)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: ReadPeersPresetResponse) {
        writer.writeBytes(value.unknownFields)
        PeerPreset.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peer_presets)
      }

      override fun decode(reader: ProtoReader): ReadPeersPresetResponse {
        val peer_presets = mutableListOf<PeerPreset>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // PeerPreset.ADAPTER reads one nested message per tag-1 entry, and the entries are
            // appended in wire order.
            1 -> peer_presets.add(PeerPreset.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return ReadPeersPresetResponse(
          peer_presets = peer_presets,
          unknownFields = unknownFields
        )
      }

      // Redacts each element with PeerPreset.ADAPTER and clears this message's unknown bytes, so
      // data in nested messages is stripped as well.
      override fun redact(`value`: ReadPeersPresetResponse): ReadPeersPresetResponse =
          value.copy(
        peer_presets = value.peer_presets.redactElements(PeerPreset.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
