package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Sealed, so polymorphic serialization covers only the subclasses declared here.
 */
@Serializable
internal sealed class EventEntry {

    /**
     * The only mutable field; an entry's time can be reassigned after construction.
     */
    abstract var timestamp: Instant
    /**
     * Subclasses may narrow this type, as CallJoinEntry does.
     */
    abstract val metaData: EventData
    abstract val event: Event

    @Serializable
    class AudioPlaybackFailureEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: Event = Event.AUDIO_PLAY_FAILED
    ) : EventEntry()

    @Serializable
    class AudioTrackFailureEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: Event = Event.AUDIO_TRACK_MUTED
    ) : EventEntry()

    /*Call Join*/
    @Serializable
    class CallJoinEntry(
        override var timestamp: Instant,
        override val metaData: EventData.CallJoinData,
        override val event: Event = Event.CALL_JOIN
    ) : EventEntry()

}
