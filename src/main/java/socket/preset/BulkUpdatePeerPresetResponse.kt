/*
 * Holds a proto3 response with a single optional PresetUpdates patch under tag 2, plus its
 * companion ProtoAdapter. A null patch means nothing is written for it, while a present empty
 * patch is still encoded. Every other tag is kept as unknownFields, so decoding
 * BulkUpdatePeerPresetRequest bytes as this type keeps the patch and carries the tag-1 peers along
 * as unknown bytes.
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
import okio.ByteString

/**
 * The tag number, not the property name, identifies this field on the wire, which is why decode
 * matches on 2 and there is no tag 1 here.
 */
public class BulkUpdatePeerPresetResponse(
  @field:WireField(
    tag = 2,
    adapter = "socket.preset.PresetUpdates#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val patch: PresetUpdates? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<BulkUpdatePeerPresetResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BulkUpdatePeerPresetResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (patch != other.patch) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // With no patch, the result is the unknownFields hash times 37.
      result = result * 37 + (patch?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null patch leaves the output as BulkUpdatePeerPresetResponse{}.
    if (patch != null) result += """patch=$patch"""
    return result.joinToString(prefix = "BulkUpdatePeerPresetResponse{", separator = ", ", postfix =
        "}")
  }

  public fun copy(patch: PresetUpdates? = this.patch, unknownFields: ByteString =
      this.unknownFields): BulkUpdatePeerPresetResponse = BulkUpdatePeerPresetResponse(patch,
      unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<BulkUpdatePeerPresetResponse> = object :
        ProtoAdapter<BulkUpdatePeerPresetResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      BulkUpdatePeerPresetResponse::class, 
      "type.googleapis.com/socket.preset.BulkUpdatePeerPresetResponse", 
      PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      override fun encodedSize(value: BulkUpdatePeerPresetResponse): Int {
        var size = value.unknownFields.size
        // Same null check as encode, so the size matches the bytes; a patch encoding to 3 bytes
        // costs 1 key byte, 1 length byte and those 3, 5 in all.
        if (value.patch != null) size += PresetUpdates.ADAPTER.encodedSizeWithTag(2, value.patch)
        return size
      }

      override fun encode(writer: ProtoWriter, value: BulkUpdatePeerPresetResponse) {
        if (value.patch != null) PresetUpdates.ADAPTER.encodeWithTag(writer, 2, value.patch)
        writer.writeBytes(value.unknownFields)
      }

      // Unknown fields go first here because ReverseProtoWriter builds the output from the end,
      // leaving them last in the final bytes.
      override fun encode(writer: ReverseProtoWriter, value: BulkUpdatePeerPresetResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.patch != null) PresetUpdates.ADAPTER.encodeWithTag(writer, 2, value.patch)
      }

      override fun decode(reader: ProtoReader): BulkUpdatePeerPresetResponse {
        var patch: PresetUpdates? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 2 replaces the earlier patch rather than merging with it.
            2 -> patch = PresetUpdates.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return BulkUpdatePeerPresetResponse(
          patch = patch,
          unknownFields = unknownFields
        )
      }

      // Redacts the patch through its own adapter and drops unknownFields; a null patch stays
      // null.
      override fun redact(value: BulkUpdatePeerPresetResponse): BulkUpdatePeerPresetResponse =
          value.copy(
        patch = value.patch?.let(PresetUpdates.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
