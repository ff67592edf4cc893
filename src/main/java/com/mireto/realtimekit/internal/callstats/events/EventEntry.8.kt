package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

// A call-stats event entry: a timestamp, its metadata and the event type.
// The screen-share entries below always carry a fixed event type.
@Serializable
internal sealed class EventEntry {
    /**
     * Timestamp is the only mutable member, so it can be reassigned after the entry is built.
     */
    abstract var timestamp: Instant
    abstract val metaData: EventData
    abstract val event: Event

    /**
     * Timestamp is encoded as an ISO-8601 string. Only timestamp and metadata are constructor
     * arguments because the event type is fixed.
     */
    @Serializable
    class ScreenShareStoppedEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        /**
         * The event type is encoded through EventSerializer instead of the default enum encoding.
         */
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.SCREENSHARE_STOPPED
    }

    @Serializable
    class ScreenShareStartedEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.SCREENSHARE_STARTED
    }

}
