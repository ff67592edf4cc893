/*
 * Defines an immutable proto3 request message with one required-style string and five optional
 * fields, plus the ProtoAdapter that sizes, writes, reads and redacts it. Values are built with
 * the constructor or copy, and they are never changed in place. ADAPTER is passed to the Message
 * base class, and every serialization path goes through it. encodedSize and both encode overloads
 * must skip exactly the same fields, or the length prefixes written for nested messages will not
 * match the bytes that follow.
 */
package media.edge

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
import media.PreferredCodec
import media.Simulcast
import okio.ByteString

/**
 * producing_peer_id is the only non-null field. An empty string is left off the wire, and a
 * missing tag decodes back to empty, so the two cannot be told apart. The other five fields are
 * null when absent. unknownFields holds the bytes of tags this class does not read, so they
 * survive a decode and re-encode.
 */
class ConsumePeerRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "producingPeerId"
  )
  val producing_peer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  val paused: Boolean? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "producerId"
  )
  val producer_id: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "media.PreferredCodec#ADAPTER",
    jsonName = "preferredCodec"
  )
  val preferred_codec: PreferredCodec? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "producingTransportId"
  )
  val producing_transport_id: String? = null,
  @field:WireField(
    tag = 6,
    adapter = "media.Simulcast#ADAPTER"
  )
  val simulcast: Simulcast? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ConsumePeerRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin callers and always throws AssertionError. Use copy to derive a changed
   * request instead.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields is part of equality, so two requests with the same six fields but different
   * unrecognised bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConsumePeerRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (producing_peer_id != other.producing_peer_id) return false
    if (paused != other.paused) return false
    if (producer_id != other.producer_id) return false
    if (preferred_codec != other.preferred_codec) return false
    if (producing_transport_id != other.producing_transport_id) return false
    if (simulcast != other.simulcast) return false
    return true
  }

  /**
   * The hash is cached in the base class, and 0 means not yet computed. A request whose hash
   * really works out to 0 is therefore recomputed on every call. Fields are folded in tag order
   * with multiplier 37, and a null field counts as 0.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producing_peer_id.hashCode()
      result = result * 37 + (paused?.hashCode() ?: 0)
      result = result * 37 + (producer_id?.hashCode() ?: 0)
      result = result * 37 + (preferred_codec?.hashCode() ?: 0)
      result = result * 37 + (producing_transport_id?.hashCode() ?: 0)
      result = result * 37 + (simulcast?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // producing_peer_id is always printed, even when empty, while null fields are left out. String
    // values pass through sanitize before they are joined.
    result += """producing_peer_id=${sanitize(producing_peer_id)}"""
    if (paused != null) result += """paused=$paused"""
    if (producer_id != null) result += """producer_id=${sanitize(producer_id)}"""
    if (preferred_codec != null) result += """preferred_codec=$preferred_codec"""
    if (producing_transport_id != null) result += """producing_transport_id=${sanitize(producing_transport_id)}"""
    if (simulcast != null) result += """simulcast=$simulcast"""
    return result.joinToString(prefix = "ConsumePeerRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument left out keeps the current value, including unknownFields. A copy therefore still
   * carries the unrecognised bytes unless they are replaced.
   */
  fun copy(
    producing_peer_id: String = this.producing_peer_id,
    paused: Boolean? = this.paused,
    producer_id: String? = this.producer_id,
    preferred_codec: PreferredCodec? = this.preferred_codec,
    producing_transport_id: String? = this.producing_transport_id,
    simulcast: Simulcast? = this.simulcast,
    unknownFields: ByteString = this.unknownFields
  ): ConsumePeerRequest = ConsumePeerRequest(producing_peer_id, paused, producer_id,
      preferred_codec, producing_transport_id, simulcast, unknownFields)

  companion object {
    // JvmField exposes ADAPTER to Java as a plain static field. The constructor arguments declare
    // a length-delimited proto3 message read from media/client_edge.proto.
    @JvmField
    val ADAPTER: ProtoAdapter<ConsumePeerRequest> = object : ProtoAdapter<ConsumePeerRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      ConsumePeerRequest::class,
      "type.googleapis.com/media.edge.ConsumePeerRequest",
      Syntax.PROTO_3,
      null,
      "media/client_edge.proto"
    ) {
      // Mirrors encode step by step. The empty peer id adds nothing, and each null field adds 0
      // because encodedSizeWithTag returns 0 for null. The unknown bytes are counted as they
      // stand.
      override fun encodedSize(value: ConsumePeerRequest): Int {
        var size = value.unknownFields.size
        if (value.producing_peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producing_peer_id)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.paused)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.producer_id)
        size += PreferredCodec.ADAPTER.encodedSizeWithTag(4, value.preferred_codec)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.producing_transport_id)
        size += Simulcast.ADAPTER.encodedSizeWithTag(6, value.simulcast)
        return size
      }

      // Writes tags 1 to 6 in order and then the unknown bytes. Null fields produce no output, and
      // an empty producing_peer_id is skipped by the explicit check.
      override fun encode(writer: ProtoWriter, value: ConsumePeerRequest) {
        if (value.producing_peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.producing_peer_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producer_id)
        PreferredCodec.ADAPTER.encodeWithTag(writer, 4, value.preferred_codec)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.producing_transport_id)
        Simulcast.ADAPTER.encodeWithTag(writer, 6, value.simulcast)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the same steps run in the opposite
      // order. The result is the same byte order as the forward encode, and the unknown bytes,
      // written first here, end up last.
      override fun encode(writer: ReverseProtoWriter, value: ConsumePeerRequest) {
        writer.writeBytes(value.unknownFields)
        Simulcast.ADAPTER.encodeWithTag(writer, 6, value.simulcast)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.producing_transport_id)
        PreferredCodec.ADAPTER.encodeWithTag(writer, 4, value.preferred_codec)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producer_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
        if (value.producing_peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.producing_peer_id)
      }

      // Locals start at the values used for absent fields. If a tag appears more than once, the
      // later value overwrites the earlier one. Tags outside 1 to 6 go to readUnknownField, and
      // forEachTag returns those collected bytes.
      override fun decode(reader: ProtoReader): ConsumePeerRequest {
        var producing_peer_id: String = ""
        var paused: Boolean? = null
        var producer_id: String? = null
        var preferred_codec: PreferredCodec? = null
        var producing_transport_id: String? = null
        var simulcast: Simulcast? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producing_peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> paused = ProtoAdapter.BOOL.decode(reader)
            3 -> producer_id = ProtoAdapter.STRING.decode(reader)
            4 -> preferred_codec = PreferredCodec.ADAPTER.decode(reader)
            5 -> producing_transport_id = ProtoAdapter.STRING.decode(reader)
            6 -> simulcast = Simulcast.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ConsumePeerRequest(
          producing_peer_id = producing_peer_id,
          paused = paused,
          producer_id = producer_id,
          preferred_codec = preferred_codec,
          producing_transport_id = producing_transport_id,
          simulcast = simulcast,
          unknownFields = unknownFields
        )
      }

      // Nested codec and simulcast messages are redacted through their own adapters, and the
      // unknown bytes are dropped. The string and boolean fields are kept unchanged.
      override fun redact(value: ConsumePeerRequest): ConsumePeerRequest = value.copy(
        preferred_codec = value.preferred_codec?.let(PreferredCodec.ADAPTER::redact),
        simulcast = value.simulcast?.let(Simulcast.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed at 0 for Java serialization of the message.
    private const val serialVersionUID: Long = 0L
  }
}
