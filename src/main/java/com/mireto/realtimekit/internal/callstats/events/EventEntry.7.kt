package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Being sealed, only the subclasses below can be serialized polymorphically, so a new event kind
 * needs its own subclass here.
 */
@Serializable
sealed class EventEntry {

  /**
   * Mutable, so callers may reassign it after construction; subclasses write it as ISO-8601 text.
   */
  abstract var timestamp: Instant
  abstract val metaData: EventData
  abstract val event: Event

  /**
   * Represents an entry for a reconnection attempt event.
   *
   * @property timestamp The timestamp of the event.
   * @property metaData Additional metadata for the event.
   * @property event The event type, defaulting to [Event.RECONNECT_ATTEMPT].
   */
  @Serializable
  class ReconnectAttemptEntry(
    @Serializable(with = InstantIso8601Serializer::class)
    override var timestamp: Instant,
    override val metaData: EventData
  ) : EventEntry() {
    /**
     * Fixed per subclass rather than taken from the constructor, so this entry always reports its
     * own event; kotlinx.serialization writes it only if the format encodes defaults.
     */
    @Serializable(with = EventSerializer::class)
    override val event: Event = Event.RECONNECT_ATTEMPT
  }

  /**
   * Represents an entry for a screen share request event.
   *
   * @property timestamp The timestamp of the event.
   * @property metaData Additional metadata for the event.
   * @property event The event type, defaulting to [Event.SCREENSHARE_START_REQUESTED].
   */
  @Serializable
  class ScreenShareRequestedEntry(
    @Serializable(with = InstantIso8601Serializer::class)
    override var timestamp: Instant,
    override val metaData: EventData
  ) : EventEntry() {
    @Serializable(with = EventSerializer::class)
    override val event: Event = Event.SCREENSHARE_START_REQUESTED
  }
}
