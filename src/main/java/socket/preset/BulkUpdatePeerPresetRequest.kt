/*
 * Holds a proto3 request pairing a repeated list of PeerUserIDMap entries (tag 1) with an optional
 * PresetUpdates patch (tag 2); its companion ProtoAdapter sizes, encodes, decodes and redacts it.
 * Each list element and the patch are handled by their own adapters, so their inner byte layout
 * lives there. Decoding appends every tag-1 entry in arrival order, keeps only the last tag-2
 * patch, and carries unrecognised tags as unknownFields.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import okio.ByteString

public class BulkUpdatePeerPresetRequest(
  peers: List<PeerUserIDMap> = emptyList(),
  @field:WireField(
    tag = 2,
    adapter = "socket.preset.PresetUpdates#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  public val patch: PresetUpdates? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<BulkUpdatePeerPresetRequest, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "socket.preset.PeerUserIDMap#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * The constructor's peers argument is not kept as passed; this property holds the result of
   * immutableCopyOf, and equals, hashCode, copy and the adapter all read it.
   */
  public val peers: List<PeerUserIDMap> = immutableCopyOf("peers", peers)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BulkUpdatePeerPresetRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (peers != other.peers) return false
    if (patch != other.patch) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peers.hashCode()
      result = result * 37 + (patch?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty peers and a null patch are left out, so a default message prints as
    // BulkUpdatePeerPresetRequest{}.
    if (peers.isNotEmpty()) result += """peers=$peers"""
    if (patch != null) result += """patch=$patch"""
    return result.joinToString(prefix = "BulkUpdatePeerPresetRequest{", separator = ", ", postfix =
        "}")
  }

  public fun copy(
    peers: List<PeerUserIDMap> = this.peers,
    patch: PresetUpdates? = this.patch,
    unknownFields: ByteString = this.unknownFields,
  ): BulkUpdatePeerPresetRequest = BulkUpdatePeerPresetRequest(peers, patch, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<BulkUpdatePeerPresetRequest> = object :
        ProtoAdapter<BulkUpdatePeerPresetRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      BulkUpdatePeerPresetRequest::class, 
      "type.googleapis.com/socket.preset.BulkUpdatePeerPresetRequest", 
      PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      override fun encodedSize(value: BulkUpdatePeerPresetRequest): Int {
        var size = value.unknownFields.size
        // Message elements are never packed, so each peer costs its own key and length prefix and
        // an empty list adds nothing; no emptiness check is needed.
        size += PeerUserIDMap.ADAPTER.asRepeated().encodedSizeWithTag(1, value.peers)
        // Only null is skipped: a present but empty PresetUpdates still costs 2 bytes, 1 key byte
        // and a 0 length, which keeps it distinct from having no patch.
        if (value.patch != null) size += PresetUpdates.ADAPTER.encodedSizeWithTag(2, value.patch)
        return size
      }

      override fun encode(writer: ProtoWriter, value: BulkUpdatePeerPresetRequest) {
        PeerUserIDMap.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
        if (value.patch != null) PresetUpdates.ADAPTER.encodeWithTag(writer, 2, value.patch)
        writer.writeBytes(value.unknownFields)
      }

      // Runs backwards for ReverseProtoWriter, unknown fields, then patch, then peers, so the
      // finished bytes match the forward encode's order.
      override fun encode(writer: ReverseProtoWriter, value: BulkUpdatePeerPresetRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.patch != null) PresetUpdates.ADAPTER.encodeWithTag(writer, 2, value.patch)
        PeerUserIDMap.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
      }

      override fun decode(reader: ProtoReader): BulkUpdatePeerPresetRequest {
        val peers = mutableListOf<PeerUserIDMap>()
        var patch: PresetUpdates? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 occurrence adds one element, so peers spread across the stream are all
            // kept in order.
            1 -> peers.add(PeerUserIDMap.ADAPTER.decode(reader))
            2 -> patch = PresetUpdates.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return BulkUpdatePeerPresetRequest(
          peers = peers,
          patch = patch,
          unknownFields = unknownFields
        )
      }

      // Unlike VotePollRequest, redaction reaches into nested data: each peer and the patch go
      // through their own adapters' redact, and unknownFields are dropped.
      override fun redact(value: BulkUpdatePeerPresetRequest): BulkUpdatePeerPresetRequest =
          value.copy(
        peers = value.peers.redactElements(PeerUserIDMap.ADAPTER),
        patch = value.patch?.let(PresetUpdates.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
