package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

@Serializable
internal sealed class EventEntry {

    /**
     * Mutable, unlike the other members; subclasses write it as ISO-8601 text.
     */
    abstract var timestamp: Instant
    abstract val metaData: EventData
    abstract val event: Event

    @Serializable
    internal class WebSocketConnectedEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData
    ) : EventEntry() {
        /**
         * Fixed per subclass and written through EventSerializer, so this entry always carries
         * WEBSOCKET_CONNECTED.
         */
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.WEBSOCKET_CONNECTED
    }

}
