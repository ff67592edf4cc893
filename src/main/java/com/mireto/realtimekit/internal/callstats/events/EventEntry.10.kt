package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
sealed class EventEntry {

    /**
     * The default event is left out when encoding unless encodeDefaults is enabled.
     */
    @Serializable
    class VideoPlaybackFailureEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: Event = Event.VIDEO_PLAY_FAILED,
    ) : EventEntry()

    @Serializable
    class VideoTrackFailureEntry(
        override var timestamp: Instant,
        override val metaData: EventData,
        override val event: Event = Event.VIDEO_TRACK_MUTED,
    ) : EventEntry()
}
