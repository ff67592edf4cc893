/*
 * Models the message a client receives after a peer finishes joining a room, and converts it to
 * and from protobuf wire bytes through the companion ADAPTER. The constructor keeps an immutable
 * copy of the participant list; equals, hashCode, toString and copy all work from the same five
 * values, including unknownFields. ADAPTER computes the encoded size, writes fields in tag order
 * (or in reverse for the reverse writer), reads tags back into locals, and builds a new instance.
 * Instances are never changed after construction, so they can be shared freely.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

/**
 * Sent once a peer has joined a room.
 * Contains the room state and participants so the client can start presenting
 */
public class PeerJoinCompleteResponse(
  @field:WireField(
    tag = 1,
    adapter = "media.edge.GetRoomStateResponse#ADAPTER",
    jsonName = "roomState",
    schemaIndex = 0,
  )
  public val room_state: GetRoomStateResponse? = null,
  participants: List<RoomParticipants> = emptyList(),
  @field:WireField(
    tag = 3,
    adapter = "media.edge.SelectedPeersResponse#ADAPTER",
    jsonName = "selectedPeers",
    schemaIndex = 2,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val selected_peers: SelectedPeersResponse? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    jsonName = "maxPreferredStreams",
    schemaIndex = 3,
    label = WireField.Label.OMIT_IDENTITY,
  )
  public val max_preferred_streams: Int = 0,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinCompleteResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "media.edge.RoomParticipants#ADAPTER",
    schemaIndex = 1,
    label = WireField.Label.REPEATED,
  )
  /**
   * immutableCopyOf stores a read-only copy, so later changes to the caller's list (such as the
   * mutable list built in decode) do not reach this message.
   */
  public val participants: List<RoomParticipants> = immutableCopyOf("participants", participants)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws, and HIDDEN deprecation keeps Kotlin callers from seeing it; use copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinCompleteResponse) return false
    // unknownFields is compared too, so two messages with equal known fields can still differ if
    // one was decoded with extra tags.
    if (unknownFields != other.unknownFields) return false
    if (room_state != other.room_state) return false
    if (participants != other.participants) return false
    if (selected_peers != other.selected_peers) return false
    if (max_preferred_streams != other.max_preferred_streams) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode property, with 0 meaning "not computed yet". A
    // hash that truly comes out as 0 is therefore recalculated on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (room_state?.hashCode() ?: 0)
      result = result * 37 + participants.hashCode()
      result = result * 37 + (selected_peers?.hashCode() ?: 0)
      result = result * 37 + max_preferred_streams.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (room_state != null) result += """room_state=$room_state"""
    if (participants.isNotEmpty()) result += """participants=$participants"""
    if (selected_peers != null) result += """selected_peers=$selected_peers"""
    // max_preferred_streams is always printed, even when 0, while null or empty fields are left
    // out; an empty message prints as PeerJoinCompleteResponse{max_preferred_streams=0}.
    result += """max_preferred_streams=$max_preferred_streams"""
    return result.joinToString(prefix = "PeerJoinCompleteResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Goes through the constructor, so a passed participants list is copied again and stays
   * immutable.
   */
  public fun copy(
    room_state: GetRoomStateResponse? = this.room_state,
    participants: List<RoomParticipants> = this.participants,
    selected_peers: SelectedPeersResponse? = this.selected_peers,
    max_preferred_streams: Int = this.max_preferred_streams,
    unknownFields: ByteString = this.unknownFields,
  ): PeerJoinCompleteResponse = PeerJoinCompleteResponse(room_state, participants, selected_peers,
      max_preferred_streams, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerJoinCompleteResponse> = object :
        ProtoAdapter<PeerJoinCompleteResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinCompleteResponse::class, 
      "type.googleapis.com/media.edge.PeerJoinCompleteResponse", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: PeerJoinCompleteResponse): Int {
        var size = value.unknownFields.size
        // room_state has no OMIT_IDENTITY label and is counted whenever it is non-null. Wire's
        // encodedSizeWithTag adds nothing for null.
        size += GetRoomStateResponse.ADAPTER.encodedSizeWithTag(1, value.room_state)
        size += RoomParticipants.ADAPTER.asRepeated().encodedSizeWithTag(2, value.participants)
        if (value.selected_peers != null) size += SelectedPeersResponse.ADAPTER.encodedSizeWithTag(3, value.selected_peers)
        // Zero is the proto3 default and is skipped. For example, 3 costs 2 bytes: one key byte
        // for tag 4 as a varint, plus one value byte. A negative value costs 11 bytes, because it
        // is sign-extended to a 10-byte varint.
        if (value.max_preferred_streams != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.max_preferred_streams)
        return size
      }

      // Must write exactly the bytes counted by encodedSize, in ascending tag order, with
      // unknownFields appended last so that re-encoding a decoded message preserves them.
      override fun encode(writer: ProtoWriter, `value`: PeerJoinCompleteResponse) {
        GetRoomStateResponse.ADAPTER.encodeWithTag(writer, 1, value.room_state)
        RoomParticipants.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.participants)
        if (value.selected_peers != null) SelectedPeersResponse.ADAPTER.encodeWithTag(writer, 3, value.selected_peers)
        if (value.max_preferred_streams != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.max_preferred_streams)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields are written in the opposite
      // order. This yields the same byte layout as the forward encode above.
      override fun encode(writer: ReverseProtoWriter, `value`: PeerJoinCompleteResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.max_preferred_streams != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.max_preferred_streams)
        if (value.selected_peers != null) SelectedPeersResponse.ADAPTER.encodeWithTag(writer, 3, value.selected_peers)
        RoomParticipants.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.participants)
        GetRoomStateResponse.ADAPTER.encodeWithTag(writer, 1, value.room_state)
      }

      override fun decode(reader: ProtoReader): PeerJoinCompleteResponse {
        var room_state: GetRoomStateResponse? = null
        val participants = mutableListOf<RoomParticipants>()
        var selected_peers: SelectedPeersResponse? = null
        var max_preferred_streams: Int = 0
        // forEachTag collects the bytes of any field kept by readUnknownField and returns them,
        // which is how unrecognised tags survive a decode and re-encode.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 or 3 appears more than once, the last occurrence replaces the earlier one,
            // while tag 2 appends each element in arrival order.
            1 -> room_state = GetRoomStateResponse.ADAPTER.decode(reader)
            2 -> participants.add(RoomParticipants.ADAPTER.decode(reader))
            3 -> selected_peers = SelectedPeersResponse.ADAPTER.decode(reader)
            4 -> max_preferred_streams = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerJoinCompleteResponse(
          room_state = room_state,
          participants = participants,
          selected_peers = selected_peers,
          max_preferred_streams = max_preferred_streams,
          unknownFields = unknownFields
        )
      }

      // Nested messages and each participant are redacted by their own adapters,
      // max_preferred_streams is kept as is, and unknownFields is dropped.
      override fun redact(`value`: PeerJoinCompleteResponse): PeerJoinCompleteResponse = value.copy(
        room_state = value.room_state?.let(GetRoomStateResponse.ADAPTER::redact),
        participants = value.participants.redactElements(RoomParticipants.ADAPTER),
        selected_peers = value.selected_peers?.let(SelectedPeersResponse.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed at 0 so that the serialized form of this class keeps a stable version id.
    private const val serialVersionUID: Long = 0L
  }
}
