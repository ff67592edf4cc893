/*
 * Records call events: each entry is timestamped, appended to the current chunk of a private
 * EventStore and passed to the matching CallStatsObserver callback. When the entry's event maps to
 * the major category, the store hands over its chunk, which is sent to the DataSink in a coroutine
 * on the given scope, so callEvent returns before the send finishes. Entries therefore build up
 * across calls and travel together in one chunk, ending with the major event that released them.
 */
package com.mireto.realtimekit.internal.callstats.events

import com.mireto.realtimekit.internal.callstats.datasinks.DataSink
import com.mireto.realtimekit.internal.callstats.observers.CallStatsObserver
import com.mireto.realtimekit.observability.IRtkLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

/**
 * Handles events and passes them to the CallStats observer.
 * @param dataSink A sink to which chunks of events are sent.
 * @param observer The observer to send events to.
 */
internal class EventHandler(
    private val dataSink: DataSink,
    private val observer: CallStatsObserver,
    private val logger: IRtkLogger,
    private val scope: CoroutineScope
) {

    /**
     * Holds the pending entries between major events; each callEvent appends here, and only a
     * major event takes them out.
     */
    private val eventStore = EventStore()

    /**
     * Timestamps an event entry, determines its category and adds it to the current chunk.
     * If the entry is a major event, then we flush the current chunk.
     */
    fun callEvent(entry: EventEntry, timestamp: Instant) {
        // The entry object itself is changed, so both the stored copy and the observer callback
        // see this timestamp.
        entry.timestamp = timestamp
        // Stored before the major check, so a major event is the last entry of the chunk it
        // flushes.
        eventStore.add(entry)
        triggerCallback(entry)
        // Events absent from the map give null here and are never major, so they wait in the store
        // for a later major event.
        val category = eventCategoryMap[entry.event]
        if (category == EventCategory.MAJOR_EVENT) {
            // flush events if we have a major event
            val flushed = eventStore.flush()
            // The flush runs before launch, so entries added while the send is in progress go into
            // a new chunk. Example: minor A, minor B, then major C sends [A, B, C] and leaves the
            // store empty.
            scope.launch {
                try {
                    dataSink.sendChunk(flushed)
                } catch (e: Exception) {
                    // Caught inside the coroutine, so a failed send is only logged and never
                    // reaches the scope's exception handling.
                    logger.error("Failed to send chunk, error", e)
                }
            }
        }
    }

    /*
     * We trigger a callback based on the event type.
     */
    private fun triggerCallback(entry: EventEntry) {
        // Several branches cast metaData to EventData, which throws if it holds another type; the
        // entry is already stored by then, and no chunk is flushed for that call.
        when (entry) {
            is EventEntry.CallJoinEntry -> observer.onCallJoinEntry(entry.metaData as EventData)
            is EventEntry.PreCallTestBeginEntry -> observer.onPreCallTestBeginEntry(entry.metaData)
            is EventEntry.PreCallTestCompleteEntry -> observer.onPreCallTestCompleteEntry(entry.metaData as EventData)
            is EventEntry.TransportConnectedEntry -> observer.onTransportConnectedEntry(entry.metaData)
            is EventEntry.ReconnectAttemptEntry -> observer.onReconnectAttemptEntry(entry.metaData)
            is EventEntry.DisconnectEntry -> observer.onDisconnectEntry(entry.metaData)
            is EventEntry.NetworkQualityTestBeginEntry -> observer.onNetworkQualityTestBeginEntry(entry.metaData)
            is EventEntry.NetworkQualityTestEndEntry -> observer.onNetworkQualityTestEndEntry(entry.metaData as EventData)
            is EventEntry.PingStatsEntry -> observer.onPingStatsEntry(entry.metaData as EventData)
            is EventEntry.AudioOnEntry -> observer.onAudioOnEntry(entry.metaData)
            is EventEntry.AudioOffEntry -> observer.onAudioOffEntry(entry.metaData)
            is EventEntry.VideoOnEntry -> observer.onVideoOnEntry(entry.metaData)
            is EventEntry.VideoOffEntry -> observer.onVideoOffEntry(entry.metaData)
            is EventEntry.ScreenShareRequestedEntry -> observer.onScreenShareRequestedEntry(entry.metaData)
            is EventEntry.ScreenShareStartedEntry -> observer.onScreenShareStartedEntry(entry.metaData)
            is EventEntry.ScreenShareStoppedEntry -> observer.onScreenShareStoppedEntry(entry.metaData)
            is EventEntry.VideoPlaybackFailureEntry -> observer.onVideoPlaybackFailureEntry(entry.metaData)
            is EventEntry.AudioPlaybackFailureEntry -> observer.onAudioPlaybackFailureEntry(entry.metaData)
            is EventEntry.VideoTrackFailureEntry -> observer.onVideoTrackFailureEntry(entry.metaData)
            is EventEntry.AudioTrackFailureEntry -> observer.onAudioTrackFailureEntry(entry.metaData)
            is EventEntry.MediaPermissionEntry -> observer.onMediaPermissionEntry(entry.metaData)
            is EventEntry.LegacySwitchEntry -> observer.onLegacySwitchEntry(entry.metaData)
            is EventEntry.WebSocketConnectedEntry -> observer.onWebSocketConnectedEntry(entry.metaData)
            is EventEntry.ParticipantRoleToggleEntry -> observer.onParticipantRoleToggleEntry(entry.metaData as EventData)
            is EventEntry.DominantSpeakerEntry -> observer.onDominantSpeakerEntry(entry.metaData)
        }
    }
}
