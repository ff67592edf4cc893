package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Sealed, so serialization picks the subclass by a type discriminator.
 */
@Serializable
sealed class EventEntry {
    // Event type
    abstract val event: Event

    // Timestamp and metadata
    abstract var timestamp: Instant
    abstract val metaData: EventData

    @Serializable
    class DisconnectEntry(
        override var timestamp: Instant,
        override val metaData: EventData
    ) : EventEntry() {
        /**
         * Fixed per subclass instead of passed in, so an entry's event always matches its class.
         */
        override val event: Event = Event.DISCONNECT
    }

    @Serializable
    class DominantSpeakerEntry(
        override var timestamp: Instant,
        override val metaData: EventData
    ) : EventEntry() {
        override val event: Event = Event.DOMINANT_SPEAKER
    }
}
