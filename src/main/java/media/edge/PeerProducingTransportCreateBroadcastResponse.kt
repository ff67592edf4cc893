/*
 * Defines an immutable proto3 message that carries a participant id, an optional
 * CreateTransportResponse and a list of TrackSubscription entries, together with the ProtoAdapter
 * that sizes, writes, reads and redacts it. Encoding writes a field only when it differs from its
 * default. Decoding fills in defaults for missing tags and keeps unrecognized tags as raw bytes in
 * unknownFields, so a decode and re-encode round trip keeps fields this class does not model.
 * equals, hashCode and copy all cover the same four values.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import media.CreateTransportResponse
import okio.ByteString

public class PeerProducingTransportCreateBroadcastResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "participantId",
    schemaIndex = 0,
  )
  public val participant_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "media.CreateTransportResponse#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    jsonName = "transportDetails",
    schemaIndex = 1,
  )
  public val transport_details: CreateTransportResponse? = null,
  track_subscriptions: List<TrackSubscription> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerProducingTransportCreateBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 3,
    adapter = "media.edge.TrackSubscription#ADAPTER",
    label = WireField.Label.REPEATED,
    jsonName = "trackSubscriptions",
    schemaIndex = 2,
  )
  /**
   * The constructor argument is copied into an immutable list here, so later changes to the
   * caller's list, such as the mutable list built in decode, cannot change this message.
   */
  public val track_subscriptions: List<TrackSubscription> =
      immutableCopyOf("track_subscriptions", track_subscriptions)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws AssertionError, and the annotation hides it from Kotlin callers, who make
   * changed instances with copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerProducingTransportCreateBroadcastResponse) return false
    // unknownFields takes part in equality, so two messages with the same known fields but
    // different kept unknown tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (participant_id != other.participant_id) return false
    if (transport_details != other.transport_details) return false
    if (track_subscriptions != other.track_subscriptions) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is computed once and cached in the base class field, where 0 means not yet
    // computed, so a message whose hash works out to exactly 0 is recomputed on every call. For
    // field hashes u, p, t and s the result is ((u*37+p)*37+t)*37+s.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      result = result * 37 + (transport_details?.hashCode() ?: 0)
      result = result * 37 + track_subscriptions.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // participant_id is always printed through sanitize, even when empty, while the other two
    // fields appear only when set or non-empty.
    result += """participant_id=${sanitize(participant_id)}"""
    if (transport_details != null) result += """transport_details=$transport_details"""
    if (track_subscriptions.isNotEmpty()) result += """track_subscriptions=$track_subscriptions"""
    return result.joinToString(prefix = "PeerProducingTransportCreateBroadcastResponse{", separator
        = ", ", postfix = "}")
  }

  public fun copy(
    participant_id: String = this.participant_id,
    transport_details: CreateTransportResponse? = this.transport_details,
    track_subscriptions: List<TrackSubscription> = this.track_subscriptions,
    unknownFields: ByteString = this.unknownFields,
  ): PeerProducingTransportCreateBroadcastResponse = PeerProducingTransportCreateBroadcastResponse(
      participant_id = participant_id,
      transport_details = transport_details,
      track_subscriptions = track_subscriptions,
      unknownFields = unknownFields
  )

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerProducingTransportCreateBroadcastResponse> = object :
        ProtoAdapter<PeerProducingTransportCreateBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerProducingTransportCreateBroadcastResponse::class, 
      "type.googleapis.com/media.edge.PeerProducingTransportCreateBroadcastResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(value: PeerProducingTransportCreateBroadcastResponse): Int {
        var size = value.unknownFields.size
        // Identity values add nothing: an empty participant_id or a null transport_details
        // contributes 0 bytes. For participant_id "ab" the size is one key byte, one length byte
        // and two data bytes, 4 in all.
        if (value.participant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.participant_id)
        if (value.transport_details != null) size +=
            CreateTransportResponse.ADAPTER.encodedSizeWithTag(2, value.transport_details)
        // The repeated field needs no guard because each element is sized under its own tag 3 key,
        // so an empty list adds 0.
        size += TrackSubscription.ADAPTER.asRepeated().encodedSizeWithTag(3,
            value.track_subscriptions)
        return size
      }

      public override fun encode(writer: ProtoWriter,
          value: PeerProducingTransportCreateBroadcastResponse): Unit {
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
        if (value.transport_details != null) CreateTransportResponse.ADAPTER.encodeWithTag(writer, 2,
            value.transport_details)
        TrackSubscription.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.track_subscriptions)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter,
          value: PeerProducingTransportCreateBroadcastResponse): Unit {
        // ReverseProtoWriter fills its buffer from the end, so these steps run in the opposite
        // order to the forward encode and still yield tag 1, tag 2, the tag 3 items and then the
        // unknown fields.
        writer.writeBytes(value.unknownFields)
        TrackSubscription.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.track_subscriptions)
        if (value.transport_details != null) CreateTransportResponse.ADAPTER.encodeWithTag(writer, 2,
            value.transport_details)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
      }

      public override fun decode(reader: ProtoReader): PeerProducingTransportCreateBroadcastResponse {
        var participant_id: String = ""
        var transport_details: CreateTransportResponse? = null
        val track_subscriptions = mutableListOf<TrackSubscription>()
        // forEachTag loops to the end of the message and returns the raw bytes gathered by
        // readUnknownField for every tag other than 1 to 3.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 or 2 replaces the earlier value, so the last occurrence wins, while
            // each tag 3 appends one element in wire order.
            1 -> participant_id = ProtoAdapter.STRING.decode(reader)
            2 -> transport_details = CreateTransportResponse.ADAPTER.decode(reader)
            3 -> track_subscriptions.add(TrackSubscription.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerProducingTransportCreateBroadcastResponse(
          participant_id = participant_id,
          transport_details = transport_details,
          track_subscriptions = track_subscriptions,
          unknownFields = unknownFields
        )
      }

      // Redaction recurses into the nested message and into each list element and drops
      // unknownFields, but it keeps participant_id unchanged.
      public override fun redact(value: PeerProducingTransportCreateBroadcastResponse):
          PeerProducingTransportCreateBroadcastResponse = value.copy(
        transport_details = value.transport_details?.let(CreateTransportResponse.ADAPTER::redact),
        track_subscriptions = value.track_subscriptions.redactElements(TrackSubscription.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
