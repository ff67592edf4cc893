/*
 * Holds a proto3 message made of a Target enum and two strings, type and sdp, together with its
 * Wire ProtoAdapter. Fields equal to their proto3 defaults (PUBLISHER and empty strings) are never
 * written, and decoding leaves missing fields at those defaults, so a default value and an absent
 * field cannot be told apart. An enum number with no matching Target constant is kept as an
 * unknown field instead of failing the decode, which lets it survive a decode and re-encode round
 * trip.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * The defaults equal the proto3 identity values, and OMIT_IDENTITY means a field holding one of
 * them is skipped during encoding.
 */
class SessionDescription(
  @field:WireField(tag = 1, adapter = "media.Target#ADAPTER", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 0)
  val target: Target = Target.PUBLISHER,
  @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 1)
  val type: String = "",
  @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY, schemaIndex = 2)
  val sdp: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<SessionDescription, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SessionDescription) return false
    if (unknownFields != other.unknownFields) return false
    if (target != other.target) return false
    if (type != other.type) return false
    if (sdp != other.sdp) return false
    return true
  }

  override fun hashCode(): Int {
    // Same caching scheme as the other messages: 0 means not yet computed, and the fields are
    // folded in with the multiplier 37.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + target.hashCode()
      result = result * 37 + type.hashCode()
      result = result * 37 + sdp.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // All three fields are always printed, even when they hold defaults, and the strings go
    // through sanitize first.
    result += """target=$target"""
    result += """type=${sanitize(type)}"""
    result += """sdp=${sanitize(sdp)}"""
    return result.joinToString(prefix = "SessionDescription{", separator = ", ", postfix = "}")
  }

  fun copy(
    target: Target = this.target,
    type: String = this.type,
    sdp: String = this.sdp,
    unknownFields: ByteString = this.unknownFields
  ): SessionDescription = SessionDescription(target, type, sdp, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<SessionDescription> = object : ProtoAdapter<SessionDescription>(
      FieldEncoding.LENGTH_DELIMITED, 
      SessionDescription::class, 
      "type.googleapis.com/media.SessionDescription", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      override fun encodedSize(value: SessionDescription): Int {
        var size = value.unknownFields.size
        // Each condition must match the one in encode, or the length prefix would disagree with
        // the bytes written. For example, an all-default message with no unknown fields has size 0
        // and encodes to nothing.
        if (value.target != Target.PUBLISHER) size += Target.ADAPTER.encodedSizeWithTag(1, value.target)
        if (value.type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.type)
        if (value.sdp != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.sdp)
        return size
      }

      override fun encode(writer: ProtoWriter, value: SessionDescription) {
        if (value.target != Target.PUBLISHER) Target.ADAPTER.encodeWithTag(writer, 1, value.target)
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type)
        if (value.sdp != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sdp)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: SessionDescription) {
        writer.writeBytes(value.unknownFields)
        // Fields are written in reverse tag order because the reverse writer prepends, which gives
        // the output target, type, sdp, then unknown fields.
        if (value.sdp != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sdp)
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type)
        if (value.target != Target.PUBLISHER) Target.ADAPTER.encodeWithTag(writer, 1, value.target)
      }

      override fun decode(reader: ProtoReader): SessionDescription {
        // The locals start at the defaults, so any field absent from the input keeps its default.
        var target: Target = Target.PUBLISHER
        var type: String = ""
        var sdp: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An unrecognised enum number raises EnumConstantNotFoundException. It is stored as a
            // varint unknown field, and target keeps its earlier value, which is PUBLISHER unless
            // an earlier tag-1 field was decoded.
            1 -> try {
              target = Target.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // If a string tag repeats, the last value read wins.
            2 -> type = ProtoAdapter.STRING.decode(reader)
            3 -> sdp = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return SessionDescription(
          target = target,
          type = type,
          sdp = sdp,
          unknownFields = unknownFields
        )
      }

      // Target, type and sdp are kept as they are; only the unknown fields are cleared.
      override fun redact(value: SessionDescription): SessionDescription = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
