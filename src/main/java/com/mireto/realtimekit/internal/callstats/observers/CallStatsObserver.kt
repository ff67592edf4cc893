package com.mireto.realtimekit.internal.callstats.observers

import com.mireto.realtimekit.internal.callstats.events.EventData

/**
 * A callback interface for RTK internal use only
 */

interface CallStatsObserver {
    /**
     * Error thrown by call stats
     */
    fun onError(ex: Exception) {}

    /**
     * Reconnect attempt
     */
    fun onReconnectAttemptEntry(data: EventData) {}

    /**
     * Network quality test begin
     */
    fun onNetworkQualityTestBeginEntry(data: EventData) {}

    /**
     * Network quality test end
     */
    fun onNetworkQualityTestEndEntry(data: EventData) {}

    /**
     * Pre call test begin
     */
    fun onPreCallTestBeginEntry(data: EventData) {}

    /**
     * Pre call test complete
     */
    fun onPreCallTestCompleteEntry(data: EventData) {}

    /**
     * User joins a call
     */
    fun onCallJoinEntry(data: EventData) {}

    /**
     * User disconnect from a call
     */
    fun onDisconnectEntry(data: EventData) {}

    /**
     * User role toggled
     */
    fun onParticipantRoleToggleEntry(data: EventData) {}

    /**
     * Mic toggled off when mic was on before
     */
    fun onAudioOffEntry(data: EventData) {}

    /**
     * Mic toggled on when mic was off before
     */
    fun onAudioOnEntry(data: EventData) {}

    /**
     * Camera toggled off when camera was on before
     */
    fun onVideoOffEntry(data: EventData) {}

    /**
     * Camera/Ptz toggled on when camera/ptz was off before
     */
    fun onVideoOnEntry(data: EventData) {}

    /**
     * Screenshare toggled on when screenshare was off before
     */
    fun onScreenShareStartedEntry(data: EventData) {}

    /**
     * Screenshare toggled off when screenshare was on before
     */
    fun onScreenShareStoppedEntry(data: EventData) {}

    /**
     * Screen share requested to start
     */
    fun onScreenShareRequestedEntry(data: EventData) {}

    /**
     * Media permission error
     */
    fun onMediaPermissionEntry(data: EventData) {}

    /**
     * Audio track failure
     */
    fun onAudioTrackFailureEntry(data: EventData) {}

    /**
     * Video track failure
     */
    fun onVideoTrackFailureEntry(data: EventData) {}

    /**
     * Audio playback failure
     */
    fun onAudioPlaybackFailureEntry(data: EventData) {}

    /**
     * Video playback failure
     */
    fun onVideoPlaybackFailureEntry(data: EventData) {}

    /**
     * Dominant speaker
     */
    fun onDominantSpeakerEntry(data: EventData) {}

    /**
     * Consumer audio status
     */
    fun onReceivingConsumerAudioStatus(status: String, id: Any) {}

    /**
     * Consumer video status
     */
    fun onReceivingConsumerVideoStatus(status: String, id: Any) {}

    /**
     * Device Legacy Switched event data
     */
    fun onLegacySwitchEntry(data: EventData) {}

    /**
     * Transport Connected event data
     */
    fun onTransportConnectedEntry(data: EventData) {}

    /**
     * Ping stats event data
     */
    fun onPingStatsEntry(data: EventData) {}

    /**
     * WebSocket connected event data
     */
    fun onWebSocketConnectedEntry(data: EventData) {}
}
