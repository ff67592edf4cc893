/*
 * Carries a user_ids string and an optional PresetUpdates patch as a proto3 message that the
 * companion ADAPTER encodes, decodes and redacts. Both fields omit their identity value, so an
 * empty user_ids or a null patch is written as nothing and reads back as the same default. Unknown
 * tags ride along in unknownFields. equals, hashCode and toString cover the two fields plus
 * unknownFields, and copy is the way to change a value.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import kotlin.collections.joinToString
import okio.ByteString

/**
 * The empty string is the default for user_ids and is never sent, so an empty value and a missing
 * tag decode alike.
 */
public class UpdatePeerPreset(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "userIds",
    schemaIndex = 0
  )
  public val user_ids: String = "",
  @field:WireField(
    tag = 2,
    adapter = "socket.preset.PresetUpdates#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  public val patch: PresetUpdates? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdatePeerPreset, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; " +
      "see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatePeerPreset) return false
    if (unknownFields != other.unknownFields) return false
    if (user_ids != other.user_ids) return false
    if (patch != other.patch) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the base class's field, with 0 meaning not yet computed; a null patch
    // adds 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_ids.hashCode()
      result = result * 37 + patch.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // user_ids is always printed, even when empty, while patch is shown only when non-null.
    result += """user_ids=${sanitize(user_ids)}"""
    if (patch != null) result += """patch=$patch"""
    return result.joinToString(prefix = "UpdatePeerPreset{", separator = ", ", postfix = "}")
  }

  public fun copy(
    user_ids: String = this.user_ids,
    patch: PresetUpdates? = this.patch,
    unknownFields: ByteString = this.unknownFields
  ): UpdatePeerPreset = UpdatePeerPreset(user_ids, patch, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UpdatePeerPreset> = object : ProtoAdapter<UpdatePeerPreset>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdatePeerPreset::class, 
      "type.googleapis.com/socket.preset.UpdatePeerPreset", 
      Syntax.PROTO_3, 
      null, 
      "socket/preset.proto"
    ) {
      public override fun encodedSize(`value`: UpdatePeerPreset): Int {
        var size = value.unknownFields.size
        // Each field is skipped when at its identity value, matching encode; if these checks
        // differed, the reported size would not match the bytes written.
        if (value.user_ids != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.user_ids)
        if (value.patch != null) size += PresetUpdates.ADAPTER.encodedSizeWithTag(2, value.patch)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: UpdatePeerPreset) {
        if (value.user_ids != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.user_ids)
        if (value.patch != null) PresetUpdates.ADAPTER.encodeWithTag(writer, 2, value.patch)
        writer.writeBytes(value.unknownFields)
      }

      // Written back to front: unknown fields first, then tag 2, then tag 1, so the finished
      // buffer reads in the same order as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: UpdatePeerPreset) {
        writer.writeBytes(value.unknownFields)
        if (value.patch != null) PresetUpdates.ADAPTER.encodeWithTag(writer, 2, value.patch)
        if (value.user_ids != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.user_ids)
      }

      public override fun decode(reader: ProtoReader): UpdatePeerPreset {
        var user_ids: String = ""
        var patch: PresetUpdates? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag replaces the earlier value; it is not merged with it.
            1 -> user_ids = ProtoAdapter.STRING.decode(reader)
            2 -> patch = PresetUpdates.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdatePeerPreset(
          user_ids = user_ids,
          patch = patch,
          unknownFields = unknownFields
        )
      }

      // Redaction recurses into patch through its own adapter and drops unknownFields, while
      // user_ids is kept unchanged.
      public override fun redact(`value`: UpdatePeerPreset): UpdatePeerPreset = value.copy(
        patch = value.patch?.let(PresetUpdates.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
