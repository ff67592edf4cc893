package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
internal sealed class EventEntry {
    abstract val event: Event
    /**
     * The only mutable field, so it can be reassigned after the entry is built.
     */
    abstract var timestamp: Instant
    abstract val metaData: EventData

    @Serializable
    class AudioOnEntry(override var timestamp: Instant, override val metaData: EventData) :
        EventEntry() {
        /**
         * Fixed by each subclass rather than passed in, so an entry can never carry a mismatched
         * event.
         */
        override val event = Event.AUDIO_ON
    }

    @Serializable
    class AudioOffEntry(override var timestamp: Instant, override val metaData: EventData) :
        EventEntry() {
        override val event = Event.AUDIO_OFF
    }

}
