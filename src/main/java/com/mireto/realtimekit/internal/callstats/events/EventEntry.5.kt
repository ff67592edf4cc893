package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

// Call-stats event entries. Each keeps a timestamp, its metadata and the event kind.
@Serializable
sealed class EventEntry {
    /**
     * Begin accepts any EventData, while only the end entry requires NetworkQualityTestData. The
     * timestamp is a var, unlike the other fields, and is written as an ISO-8601 string.
     */
    @Serializable
    class NetworkQualityTestBeginEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
        @Serializable(with = EventSerializer::class) override val event: Event = Event.NET_QUALITY_TEST_BEGIN,
    ) : EventEntry()

    /**
     * The event defaults to the kind matching this class, so callers normally leave it out; any
     * Event passed in overrides it.
     */
    @Serializable
    class NetworkQualityTestEndEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData.NetworkQualityTestData,
        @Serializable(with = EventSerializer::class) override val event: Event = Event.NET_QUALITY_TEST_END,
    ) : EventEntry()

    @Serializable
    class ParticipantRoleToggleEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData.ParticipantRoleData,
        @Serializable(with = EventSerializer::class) override val event: Event = Event.PARTICIPANT_ROLE,
    ) : EventEntry()
}
