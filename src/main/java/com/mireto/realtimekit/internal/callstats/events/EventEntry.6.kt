package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

@Serializable
abstract class EventEntry {
  /**
   * Mutable so it can be reset after construction; subclasses encode it as an ISO-8601 string.
   */
  abstract var timestamp: Instant
  abstract val metaData: EventData
  abstract val event: Event

  // region Specific events
  @Serializable
  class PingStatsEntry(
    @Serializable(with = InstantIso8601Serializer::class)
    override var timestamp: Instant,
    override val metaData: EventData.PingStatsData,
  ) : EventEntry() {
    /**
     * Fixed per subclass rather than passed in, so every entry of this type always reports the
     * same event.
     */
    @Serializable(with = EventSerializer::class)
    override val event: Event = Event.PING_STAT
  }

  /**
   * Accepts any EventData, unlike the other entries, which require a specific data subtype.
   */
  @Serializable
  class PreCallTestBeginEntry(
    @Serializable(with = InstantIso8601Serializer::class)
    override var timestamp: Instant,
    override val metaData: EventData,
  ) : EventEntry() {
    @Serializable(with = EventSerializer::class)
    override val event: Event = Event.PRECALL_TEST_BEGIN
  }

  @Serializable
  class PreCallTestCompleteEntry(
    @Serializable(with = InstantIso8601Serializer::class)
    override var timestamp: Instant,
    override val metaData: EventData.PreCallTestData,
  ) : EventEntry() {
    @Serializable(with = EventSerializer::class)
    override val event: Event = Event.PRECALL_TEST_COMPLETE
  }
  // endregion Specific events
}
