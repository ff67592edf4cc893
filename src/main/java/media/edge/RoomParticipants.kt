/*
 * Defines an immutable proto3 message describing one room participant: a peer id, a list of
 * producer states, a display name, an optional user id and optional RTP capabilities, plus the
 * ProtoAdapter that sizes, writes, reads and redacts it. peer_id and display_name use
 * OMIT_IDENTITY, so empty strings are skipped on the wire. user_id and capabilities are nullable
 * and are written whenever they are non-null, even when user_id is empty. Unrecognized tags are
 * kept in unknownFields across a round trip. Redaction passes the nested ProducerState and
 * PeerRtpCapabilitites values to their own adapters and leaves the strings alone.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import media.PeerRtpCapabilitites
import media.ProducerState
import okio.ByteString

/**
 * producer_states is a plain constructor parameter rather than a property here; the stored
 * property is declared in the body so it can hold a copy of the list.
 */
class RoomParticipants(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "peerId",
    schemaIndex = 0,
  )
  val peer_id: String = "",
  producer_states: List<ProducerState> = emptyList(),
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "displayName",
    schemaIndex = 2,
  )
  val display_name: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    jsonName = "userId",
    schemaIndex = 3,
  )
  val user_id: String? = null,
  @field:WireField(
    tag = 5,
    adapter = "media.PeerRtpCapabilitites#ADAPTER",
    schemaIndex = 4,
  )
  val capabilities: PeerRtpCapabilitites? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RoomParticipants, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "media.ProducerState#ADAPTER",
    label = WireField.Label.REPEATED,
    jsonName = "producerStates",
    schemaIndex = 1,
  )
  /**
   * Holds the copy returned by immutableCopyOf instead of the caller's list, so a list passed in,
   * such as the mutable one built in decode, is not shared with the message.
   */
  val producer_states: List<ProducerState> = immutableCopyOf("producer_states", producer_states)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Every field is compared, including unknownFields; the producer_states lists must match element
   * by element and in order.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomParticipants) return false
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (producer_states != other.producer_states) return false
    if (display_name != other.display_name) return false
    if (user_id != other.user_id) return false
    if (capabilities != other.capabilities) return false
    return true
  }

  override fun hashCode(): Int {
    // The value is cached in the base Message once it is non-zero; a null user_id or capabilities
    // contributes 0 to the mix.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + producer_states.hashCode()
      result = result * 37 + display_name.hashCode()
      result = result * 37 + (user_id?.hashCode() ?: 0)
      result = result * 37 + (capabilities?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """peer_id=${sanitize(peer_id)}"""
    // Empty lists and null optionals are left out of the text, while peer_id and display_name
    // always appear, even when empty.
    if (producer_states.isNotEmpty()) result += """producer_states=$producer_states"""
    result += """display_name=${sanitize(display_name)}"""
    if (user_id != null) result += """user_id=${sanitize(user_id)}"""
    if (capabilities != null) result += """capabilities=$capabilities"""
    return result.joinToString(prefix = "RoomParticipants{", separator = ", ", postfix = "}")
  }

  fun copy(
    peer_id: String = this.peer_id,
    producer_states: List<ProducerState> = this.producer_states,
    display_name: String = this.display_name,
    user_id: String? = this.user_id,
    capabilities: PeerRtpCapabilitites? = this.capabilities,
    unknownFields: ByteString = this.unknownFields,
  ): RoomParticipants = RoomParticipants(peer_id, producer_states, display_name, user_id,
      capabilities, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<RoomParticipants> = object : ProtoAdapter<RoomParticipants>(
      FieldEncoding.LENGTH_DELIMITED, 
      RoomParticipants::class, 
      "type.googleapis.com/media.edge.RoomParticipants", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: RoomParticipants): Int {
        var size = value.unknownFields.size
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        // The repeated adapter counts one tag 2 record per state, so an empty list adds 0 bytes.
        size += ProducerState.ADAPTER.asRepeated().encodedSizeWithTag(2, value.producer_states)
        if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.display_name)
        // A null user_id adds nothing, but a non-null empty string is still sized and written,
        // because this field has no OMIT_IDENTITY label.
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.user_id)
        size += PeerRtpCapabilitites.ADAPTER.encodedSizeWithTag(5, value.capabilities)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RoomParticipants) {
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        ProducerState.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.producer_states)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.display_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.user_id)
        PeerRtpCapabilitites.ADAPTER.encodeWithTag(writer, 5, value.capabilities)
        // Unknown fields are appended after all known fields.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: RoomParticipants) {
        // The reverse writer builds output from the end, so the fields are written from tag 5 down
        // to tag 1 and unknownFields first; the resulting byte order matches the forward encode.
        writer.writeBytes(value.unknownFields)
        PeerRtpCapabilitites.ADAPTER.encodeWithTag(writer, 5, value.capabilities)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.user_id)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3,
            value.display_name)
        ProducerState.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.producer_states)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      override fun decode(reader: ProtoReader): RoomParticipants {
        var peer_id: String = ""
        // Starts empty and gains one element for each tag 2 record, in stream order.
        val producer_states = mutableListOf<ProducerState>()
        var display_name: String = ""
        var user_id: String? = null
        var capabilities: PeerRtpCapabilitites? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> peer_id = ProtoAdapter.STRING.decode(reader)
            2 -> producer_states.add(ProducerState.ADAPTER.decode(reader))
            3 -> display_name = ProtoAdapter.STRING.decode(reader)
            4 -> user_id = ProtoAdapter.STRING.decode(reader)
            // If tag 5 appears more than once, the later message replaces the earlier one instead
            // of merging with it.
            5 -> capabilities = PeerRtpCapabilitites.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The mutable list is passed to the constructor, which stores its own copy of it.
        return RoomParticipants(
          peer_id = peer_id,
          producer_states = producer_states,
          display_name = display_name,
          user_id = user_id,
          capabilities = capabilities,
          unknownFields = unknownFields
        )
      }

      // Each producer state and the capabilities, when present, are redacted through their own
      // adapters, and unknownFields is cleared; peer_id, display_name and user_id are kept
      // unchanged.
      override fun redact(value: RoomParticipants): RoomParticipants = value.copy(
        producer_states = value.producer_states.redactElements(ProducerState.ADAPTER),
        capabilities = value.capabilities?.let(PeerRtpCapabilitites.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
