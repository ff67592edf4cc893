package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

// Call stats event entries; each subtype carries a fixed event that is only encoded when it differs
// from its default.
@Serializable
internal sealed class EventEntry {

  abstract val event: Event

  /**
   * Nullable on the base type, though every subtype shown requires metadata.
   */
  abstract val metaData: EventData?

  abstract var timestamp: Instant

  @Serializable
  class TransportConnectedEntry(
    override var timestamp: Instant,
    override val metaData: EventData,
  ) : EventEntry() {
    /**
     * The event lives in the class body rather than the constructor, so callers cannot set it;
     * decoding keeps this value when the field is absent.
     */
    @Serializable(with = EventSerializer::class)
    override val event: Event = Event.TRANSPORT_CONNECTED
  }

  @Serializable
  class VideoOffEntry(
    override var timestamp: Instant,
    override val metaData: EventData,
  ) : EventEntry() {
    @Serializable(with = EventSerializer::class)
    override val event: Event = Event.VIDEO_OFF
  }

  @Serializable
  class VideoOnEntry(
    override var timestamp: Instant,
    override val metaData: EventData,
  ) : EventEntry() {
    @Serializable(with = EventSerializer::class)
    override val event: Event = Event.VIDEO_ON
  }
}
