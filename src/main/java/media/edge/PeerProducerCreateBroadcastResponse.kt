/*
 * Carries a participant id, an optional producer state and an optional handover peer id as a
 * proto3 message, and turns it into protobuf bytes and back with Wire. The companion ADAPTER is
 * passed to the Message base, so encoding, decoding and redaction all go through it. Field 1 is
 * left off the wire when empty. Field 3 is nullable, so a set empty string stays distinct from an
 * absent one. Tags that decode does not know are kept in unknownFields and written back on encode.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import media.ProducerState
import okio.ByteString

/**
 * Every field is a val, so a changed value has to come from copy. Each default matches what decode
 * yields for an absent tag: "" for participant_id and null for the other two.
 */
public class PeerProducerCreateBroadcastResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "participantId",
    schemaIndex = 0,
  )
  @JvmField
  public val participant_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "media.ProducerState#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "producerState",
    schemaIndex = 1,
  )
  @JvmField
  public val producer_state: ProducerState? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "producerHandoverFromPeerId",
    schemaIndex = 2,
  )
  @JvmField
  public val producer_handover_from_peer_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerProducerCreateBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and it always throws, because this type has no builder; use the constructor
   * or copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerProducerCreateBroadcastResponse) return false
    // unknownFields count toward equality, so the same known fields with different preserved bytes
    // compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (participant_id != other.participant_id) return false
    if (producer_state != other.producer_state) return false
    if (producer_handover_from_peer_id != other.producer_handover_from_peer_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // The cache lives in the base class and 0 means not computed yet, so a message whose hash
    // really is 0 is recomputed on each call; each step multiplies by 37 and adds the next field,
    // with null adding 0.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      result = result * 37 + (producer_state?.hashCode() ?: 0)
      result = result * 37 + (producer_handover_from_peer_id?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // participant_id is listed even when empty, while the nullable fields appear only when set,
    // and string values pass through sanitize first.
    result += """participant_id=${sanitize(participant_id)}"""
    if (producer_state != null) result += """producer_state=$producer_state"""
    if (producer_handover_from_peer_id != null) result +=
        """producer_handover_from_peer_id=${sanitize(producer_handover_from_peer_id)}"""
    return result.joinToString(prefix =
        "PeerProducerCreateBroadcastResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(
    participant_id: String = this.participant_id,
    producer_state: ProducerState? = this.producer_state,
    producer_handover_from_peer_id: String? = this.producer_handover_from_peer_id,
    unknownFields: ByteString = this.unknownFields,
  ): PeerProducerCreateBroadcastResponse = PeerProducerCreateBroadcastResponse(participant_id,
      producer_state, producer_handover_from_peer_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerProducerCreateBroadcastResponse> = object :
        ProtoAdapter<PeerProducerCreateBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerProducerCreateBroadcastResponse::class, 
      "type.googleapis.com/media.edge.PeerProducerCreateBroadcastResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(`value`: PeerProducerCreateBroadcastResponse): Int {
        // The size has to match what encode writes: field 1 counts only when non-empty, field 2
        // only when non-null, and field 3 whenever it is non-null, because encodedSizeWithTag
        // gives 0 for null.
        var size = value.unknownFields.size
        if (value.participant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.participant_id)
        if (value.producer_state != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2,
            value.producer_state)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.producer_handover_from_peer_id)
        return size
      }

      public override fun encode(writer: ProtoWriter,
          `value`: PeerProducerCreateBroadcastResponse) {
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
        if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2,
            value.producer_state)
        // There is no guard here because encodeWithTag writes nothing for null, but a non-null ""
        // is still written, so its presence survives a round trip.
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producer_handover_from_peer_id)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter,
          `value`: PeerProducerCreateBroadcastResponse) {
        // The reverse writer fills its buffer from the end, so the steps run opposite to the
        // forward encode: unknown bytes go in first and land last, which gives the same layout of
        // fields 1, 2, 3 and then unknown.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producer_handover_from_peer_id)
        if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2,
            value.producer_state)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
      }

      public override fun decode(reader: ProtoReader): PeerProducerCreateBroadcastResponse {
        var participant_id: String = ""
        var producer_state: ProducerState? = null
        var producer_handover_from_peer_id: String? = null
        // forEachTag walks every field and returns the bytes gathered by readUnknownField; a
        // repeated tag overwrites the earlier value, so the last one wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> participant_id = ProtoAdapter.STRING.decode(reader)
            2 -> producer_state = ProducerState.ADAPTER.decode(reader)
            3 -> producer_handover_from_peer_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerProducerCreateBroadcastResponse(
          participant_id = participant_id,
          producer_state = producer_state,
          producer_handover_from_peer_id = producer_handover_from_peer_id,
          unknownFields = unknownFields
        )
      }

      public override
          // Drops the unknown bytes and redacts producer_state through its own adapter; both
          // strings are kept unchanged.
          fun redact(`value`: PeerProducerCreateBroadcastResponse): PeerProducerCreateBroadcastResponse = value.copy(
        producer_state = value.producer_state?.let(ProducerState.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
