/*
 * Pairs two optional RtpCapabilitites messages, sender and receiver_, and converts them to and
 * from proto3 bytes through the companion ADAPTER, which hands each nested value to
 * RtpCapabilitites.ADAPTER. A null field means absent, so it adds no bytes, is left out of
 * toString and decodes back to null. A non-null value is always written, even if its own contents
 * are defaults. Both encoders give tag 1, then tag 2, then any retained unknown fields, and
 * encodedSize must match that output. Redaction reaches into both nested messages as well as
 * clearing the unknown bytes.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * declaredName records receiver as the schema field name, while Kotlin code uses the property
 * receiver_.
 */
class PeerRtpCapabilitites(
  @field:WireField(
    tag = 1,
    adapter = "media.RtpCapabilitites#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  val sender: RtpCapabilitites? = null,
  @field:WireField(
    tag = 2,
    adapter = "media.RtpCapabilitites#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    declaredName = "receiver",
    schemaIndex = 1
  )
  val receiver_: RtpCapabilitites? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<PeerRtpCapabilitites, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin, so changed instances have to come from
   * copy.
   */
  public override fun newBuilder(): Nothing =
      throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Nested values are compared with their own equals after unknownFields, and two nulls count as
   * equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerRtpCapabilitites) return false
    if (unknownFields != other.unknownFields) return false
    if (sender != other.sender) return false
    if (receiver_ != other.receiver_) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null nested message adds 0 at its step before the next multiply by 37.
      result = result * 37 + (sender?.hashCode() ?: 0)
      result = result * 37 + (receiver_?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (sender != null) result += """sender=$sender"""
    if (receiver_ != null) result += """receiver_=$receiver_"""
    return result.joinToString(prefix = "PeerRtpCapabilitites{", separator = ", ", postfix = "}")
  }

  fun copy(
    sender: RtpCapabilitites? = this.sender,
    receiver_: RtpCapabilitites? = this.receiver_,
    unknownFields: ByteString = this.unknownFields
  ): PeerRtpCapabilitites = PeerRtpCapabilitites(sender, receiver_, unknownFields)

  companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerRtpCapabilitites> = object :
        ProtoAdapter<PeerRtpCapabilitites>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerRtpCapabilitites::class, 
      "type.googleapis.com/media.PeerRtpCapabilitites", 
      Syntax.PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      // Adds the full tagged size of each present nested message as reported by
      // RtpCapabilitites.ADAPTER, which has to cover exactly what the encoders write.
      public override fun encodedSize(value: PeerRtpCapabilitites): Int {
        var size = value.unknownFields.size
        if (value.sender != null) size += RtpCapabilitites.ADAPTER.encodedSizeWithTag(1,
            value.sender)
        if (value.receiver_ != null) size += RtpCapabilitites.ADAPTER.encodedSizeWithTag(2,
            value.receiver_)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: PeerRtpCapabilitites) {
        if (value.sender != null) RtpCapabilitites.ADAPTER.encodeWithTag(writer, 1, value.sender)
        if (value.receiver_ != null) RtpCapabilitites.ADAPTER.encodeWithTag(writer, 2,
            value.receiver_)
        writer.writeBytes(value.unknownFields)
      }

      // Written back to front for ReverseProtoWriter, so the finished bytes still read tag 1, tag
      // 2, then unknown fields.
      public override fun encode(writer: ReverseProtoWriter, value: PeerRtpCapabilitites) {
        writer.writeBytes(value.unknownFields)
        if (value.receiver_ != null) RtpCapabilitites.ADAPTER.encodeWithTag(writer, 2,
            value.receiver_)
        if (value.sender != null) RtpCapabilitites.ADAPTER.encodeWithTag(writer, 1, value.sender)
      }

      // A repeated tag replaces the earlier nested value outright rather than merging the two.
      public override fun decode(reader: ProtoReader): PeerRtpCapabilitites {
        var sender: RtpCapabilitites? = null
        var receiver_: RtpCapabilitites? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> sender = RtpCapabilitites.ADAPTER.decode(reader)
            2 -> receiver_ = RtpCapabilitites.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerRtpCapabilitites(
          sender = sender,
          receiver_ = receiver_,
          unknownFields = unknownFields
        )
      }

      // Redacts each nested message with its own adapter so that the rules inside RtpCapabilitites
      // apply, leaves nulls as null, and clears this message's unknown bytes.
      public override fun redact(value: PeerRtpCapabilitites): PeerRtpCapabilitites = value.copy(
        sender = value.sender?.let(RtpCapabilitites.ADAPTER::redact),
        receiver_ = value.receiver_?.let(RtpCapabilitites.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
