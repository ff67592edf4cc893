package com.mireto.realtimekit.internal.callstats.events

/**
 * Kinds of call-stats events. Each EventEntry subclass carries exactly one of these; EventSerializer
 * writes the constant name in lowercase, e.g. PING_STAT as "ping_stat".
 */
internal enum class Event {
    AUDIO_OFF,
    AUDIO_ON,
    AUDIO_PLAY_FAILED,
    AUDIO_TRACK_MUTED,
    CALL_JOIN,
    DISCONNECT,
    DOMINANT_SPEAKER,
    LEGACY_SWITCH,
    MEDIA_PERMISSION,
    NET_QUALITY_TEST_BEGIN,
    NET_QUALITY_TEST_END,
    PARTICIPANT_ROLE,
    PING_STAT,
    PRECALL_TEST_BEGIN,
    PRECALL_TEST_COMPLETE,
    RECONNECT_ATTEMPT,
    SCREENSHARE_START_REQUESTED,
    SCREENSHARE_STARTED,
    SCREENSHARE_STOPPED,
    TRANSPORT_CONNECTED,
    VIDEO_OFF,
    VIDEO_ON,
    VIDEO_PLAY_FAILED,
    VIDEO_TRACK_MUTED,
    WEBSOCKET_CONNECTED,
}
