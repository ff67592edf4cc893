/*
 * Defines the closed set of call-statistics event records that can be serialized, each pairing a
 * timestamp, a metadata payload and one fixed Event constant. Every subclass follows the same
 * pattern: the caller supplies the time and payload, and the subclass body pins the event kind.
 * Timestamps are written as ISO-8601 text by the kotlinx-datetime serializer, and the event field
 * goes through EventSerializer. Because the hierarchy is sealed and annotated,
 * kotlinx.serialization knows every subtype at compile time and can encode or decode an EventEntry
 * polymorphically without registering subclasses by hand.
 */
package com.mireto.realtimekit.internal.callstats.events

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Adding a new event kind means adding a subclass here with the same three members. Any exhaustive
 * when over EventEntry must then also cover the new subclass.
 */
@Serializable
internal sealed class EventEntry {
    /**
     * No constructor sets this; each subclass hard-codes it through an initializer. Because it has
     * a default value, formats that skip defaults, such as Json without encodeDefaults, leave it
     * out of the output, and decoding then restores the subclass's constant.
     */
    abstract val event: Event
    /**
     * This is the only mutable member, so an entry's time can be reassigned after construction
     * while its kind and payload stay fixed.
     */
    abstract var timestamp: Instant
    /**
     * The base type is EventData, but several subclasses narrow it to a specific subtype. For
     * those, the compiler rejects a mismatched payload at the call site.
     */
    abstract val metaData: EventData

    /**
     * This is the template repeated below: the timestamp and metaData come from the constructor,
     * and the event is fixed to one constant.
     */
    @Serializable
    class AudioOnEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        /**
         * The explicit serializer replaces Event's own serializer for this field, so
         * EventSerializer alone decides how the constant appears on the wire.
         */
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.AUDIO_ON
    }

    @Serializable
    class AudioOffEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.AUDIO_OFF
    }

    @Serializable
    class AudioPlaybackFailureEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.AUDIO_PLAY_FAILED
    }

    /**
     * Despite the class name, the constant this carries is AUDIO_TRACK_MUTED, so consumers that
     * filter by event see it under that value.
     */
    @Serializable
    class AudioTrackFailureEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.AUDIO_TRACK_MUTED
    }

    /*Call Join*/
    @Serializable
    class CallJoinEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData.CallJoinData,
    ) : EventEntry() {
        /**
         * Unlike most entries, this one accepts only CallJoinData as its payload, so a join record
         * cannot be built with generic metadata.
         */
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.CALL_JOIN
    }

    @Serializable
    class DisconnectEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.DISCONNECT
    }

    @Serializable
    class DominantSpeakerEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.DOMINANT_SPEAKER
    }

    @Serializable
    class LegacySwitchEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.LEGACY_SWITCH
    }

    @Serializable
    class MediaPermissionEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.MEDIA_PERMISSION
    }

    /**
     * Begin accepts any EventData, while only the end entry requires NetworkQualityTestData.
     */
    @Serializable
    class NetworkQualityTestBeginEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        /**
         * This is paired with NetworkQualityTestEndEntry below. Only the end entry carries typed
         * test results, so the begin entry can be logged before any results exist.
         */
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.NET_QUALITY_TEST_BEGIN
    }

    /**
     * The payload is narrowed to NetworkQualityTestData, which makes the results required when the
     * test's end is recorded.
     */
    @Serializable
    class NetworkQualityTestEndEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData.NetworkQualityTestData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.NET_QUALITY_TEST_END
    }

    /**
     * The payload must be ParticipantRoleData, so role toggles always carry role-specific
     * metadata.
     */
    @Serializable
    class ParticipantRoleToggleEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData.ParticipantRoleData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.PARTICIPANT_ROLE
    }

    /**
     * The payload is narrowed to PingStatsData, so each ping sample is stored with its typed
     * statistics rather than generic metadata.
     */
    @Serializable
    class PingStatsEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData.PingStatsData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.PING_STAT
    }

    @Serializable
    class PreCallTestBeginEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.PRECALL_TEST_BEGIN
    }

    /**
     * This closes the pre-call test started by PreCallTestBeginEntry. Only the completion entry
     * requires PreCallTestData, mirroring the network quality test pair.
     */
    @Serializable
    class PreCallTestCompleteEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData.PreCallTestData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.PRECALL_TEST_COMPLETE
    }

    /**
     * Represents an entry for a reconnection attempt event.
     *
     * @property timestamp The timestamp of the event.
     * @property metaData Additional metadata for the event.
     * @property event The event type, always [Event.RECONNECT_ATTEMPT].
     */
    @Serializable
    class ReconnectAttemptEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.RECONNECT_ATTEMPT
    }

    /**
     * Represents an entry for a screen share request event.
     *
     * @property timestamp The timestamp of the event.
     * @property metaData Additional metadata for the event.
     * @property event The event type, always [Event.SCREENSHARE_START_REQUESTED].
     */
    @Serializable
    class ScreenShareRequestedEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.SCREENSHARE_START_REQUESTED
    }

    /**
     * This records the end of a screen share. It is paired with ScreenShareStartedEntry and
     * ScreenShareRequestedEntry, and all three take untyped EventData.
     */
    @Serializable
    class ScreenShareStoppedEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.SCREENSHARE_STOPPED
    }

    /**
     * This is distinct from the request entry above: it carries SCREENSHARE_STARTED, so a request
     * and an actual start are logged as separate events.
     */
    @Serializable
    class ScreenShareStartedEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.SCREENSHARE_STARTED
    }

    @Serializable
    class TransportConnectedEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.TRANSPORT_CONNECTED
    }

    @Serializable
    class VideoOffEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.VIDEO_OFF
    }

    @Serializable
    class VideoOnEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.VIDEO_ON
    }

    @Serializable
    class VideoPlaybackFailureEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.VIDEO_PLAY_FAILED
    }

    /**
     * As with the audio counterpart, the constant here is VIDEO_TRACK_MUTED rather than a
     * failure-named value.
     */
    @Serializable
    class VideoTrackFailureEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.VIDEO_TRACK_MUTED
    }

    /**
     * This is the last subtype in the sealed set. Its event is fixed to WEBSOCKET_CONNECTED,
     * separate from TRANSPORT_CONNECTED, so the two connection layers are reported independently.
     */
    @Serializable
    class WebSocketConnectedEntry(
        @Serializable(with = InstantIso8601Serializer::class) override var timestamp: Instant,
        override val metaData: EventData,
    ) : EventEntry() {
        @Serializable(with = EventSerializer::class)
        override val event: Event = Event.WEBSOCKET_CONNECTED
    }

}
