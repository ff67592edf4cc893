package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

// A timestamped call-stats event together with its metadata.
@Serializable
sealed class EventEntry {
    /**
     * The only mutable field, so the time can be reassigned after construction; it is serialized
     * as ISO-8601 text.
     */
    abstract var timestamp: @Serializable(InstantIso8601Serializer::class) Instant
    abstract val metaData: EventData
    abstract val event: @Serializable(EventSerializer::class) Event

    @Serializable
    class LegacySwitchEntry(
        override var timestamp: @Serializable(InstantIso8601Serializer::class) Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        /**
         * Fixed by the subclass rather than taken as a constructor argument, so this entry always
         * reports LEGACY_SWITCH.
         */
        override val event: @Serializable(EventSerializer::class) Event = Event.LEGACY_SWITCH
    }

    @Serializable
    class MediaPermissionEntry(
        override var timestamp: @Serializable(InstantIso8601Serializer::class) Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        /**
         * Always MEDIA_PERMISSION for this subclass.
         */
        override val event: @Serializable(EventSerializer::class) Event = Event.MEDIA_PERMISSION
    }

}
