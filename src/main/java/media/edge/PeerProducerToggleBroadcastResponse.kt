/*
 * Carries a participant id, an optional producer state and an optional initiator participant id as
 * a proto3 message, with Wire handling the conversion to and from bytes. ADAPTER is the single
 * path for size, encode, decode and redact. equals, hashCode and toString cover the three fields
 * and unknownFields. Only field 3 keeps presence: it is null when absent and may hold "" when
 * present.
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
 * Unlike fields 1 and 2, field 3 has no OMIT_IDENTITY label, which is why the adapter writes it
 * whenever it is non-null, including when it is empty.
 */
public class PeerProducerToggleBroadcastResponse(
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
    jsonName = "initiatorParticipantId",
    schemaIndex = 2,
  )
  @JvmField
  public val initiator_participant_id: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerProducerToggleBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin and it always throws; instances come from the constructor, copy or decode.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerProducerToggleBroadcastResponse) return false
    // Compared first, so messages decoded from bytes with different unknown tags are unequal even
    // when the known fields match.
    if (unknownFields != other.unknownFields) return false
    if (participant_id != other.participant_id) return false
    if (producer_state != other.producer_state) return false
    if (initiator_participant_id != other.initiator_participant_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // For example, with participant_id "" (whose hash is 0) and both nullable fields null, the
    // result is the hash of unknownFields times 37 cubed, that is, times 50653.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      result = result * 37 + (producer_state?.hashCode() ?: 0)
      result = result * 37 + (initiator_participant_id?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Only set nullable fields are listed, so a null initiator is left out completely rather than
    // printed as null.
    result += """participant_id=${sanitize(participant_id)}"""
    if (producer_state != null) result += """producer_state=$producer_state"""
    if (initiator_participant_id != null) result +=
        """initiator_participant_id=${sanitize(initiator_participant_id)}"""
    return result.joinToString(prefix =
        "PeerProducerToggleBroadcastResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Arguments that are left out keep their current values, including the preserved unknown bytes.
   */
  public fun copy(
    participant_id: String = this.participant_id,
    producer_state: ProducerState? = this.producer_state,
    initiator_participant_id: String? = this.initiator_participant_id,
    unknownFields: ByteString = this.unknownFields,
  ): PeerProducerToggleBroadcastResponse = PeerProducerToggleBroadcastResponse(participant_id,
      producer_state, initiator_participant_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerProducerToggleBroadcastResponse> = object :
        ProtoAdapter<PeerProducerToggleBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerProducerToggleBroadcastResponse::class, 
      "type.googleapis.com/media.edge.PeerProducerToggleBroadcastResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(`value`: PeerProducerToggleBroadcastResponse): Int {
        // Starts from the raw length of the unknown bytes, then adds each field's tagged size
        // under the same conditions that encode uses to write it, so a caller can allocate
        // exactly.
        var size = value.unknownFields.size
        if (value.participant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.participant_id)
        if (value.producer_state != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2,
            value.producer_state)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.initiator_participant_id)
        return size
      }

      public override fun encode(writer: ProtoWriter,
          `value`: PeerProducerToggleBroadcastResponse) {
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
        if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2,
            value.producer_state)
        // A null value writes nothing, but "" produces a tag with a zero-length string.
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.initiator_participant_id)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter,
          `value`: PeerProducerToggleBroadcastResponse) {
        // Written in reverse because this writer prepends; unknown bytes end up after field 1 in
        // the final output.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.initiator_participant_id)
        if (value.producer_state != null) ProducerState.ADAPTER.encodeWithTag(writer, 2,
            value.producer_state)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
      }

      public override fun decode(reader: ProtoReader): PeerProducerToggleBroadcastResponse {
        var participant_id: String = ""
        var producer_state: ProducerState? = null
        var initiator_participant_id: String? = null
        // Fields may arrive in any order; values not seen keep their defaults, and unrecognised
        // tags are collected as raw bytes instead of failing.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> participant_id = ProtoAdapter.STRING.decode(reader)
            2 -> producer_state = ProducerState.ADAPTER.decode(reader)
            3 -> initiator_participant_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerProducerToggleBroadcastResponse(
          participant_id = participant_id,
          producer_state = producer_state,
          initiator_participant_id = initiator_participant_id,
          unknownFields = unknownFields
        )
      }

      public override
          // Only producer_state is passed to its adapter's redact, and the unknown bytes are
          // cleared; initiator_participant_id and participant_id pass through unchanged.
          fun redact(`value`: PeerProducerToggleBroadcastResponse): PeerProducerToggleBroadcastResponse = value.copy(
        producer_state = value.producer_state?.let(ProducerState.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
