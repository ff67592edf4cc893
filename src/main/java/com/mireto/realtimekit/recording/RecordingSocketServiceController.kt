/*
 * Feeds room socket broadcasts about recording into the shared RecordingController state logic.
 * setupEvents registers one listener per event type on the SocketService. Each listener decodes
 * the payload as a RecordingEvent and then calls the matching base-class handler. A decode or
 * handler exception is logged and caught there, so it does not propagate back into the socket's
 * dispatch.
 */
package com.mireto.realtimekit.recording

import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import kotlinx.coroutines.CoroutineScope
import socket.recording.RecordingEvent

class RecordingSocketServiceController internal constructor(
    apiClient: IApiClient,
    canRecord: Boolean,
    private val socket: SocketService,
    scope: CoroutineScope,
) : RecordingController(apiClient, canRecord, scope) {

    private val onRecordingStartedBroadcast =
            SocketServiceEventListener { _, _, payload ->
                try {
                    val recordingId = payload?.let { RecordingEvent.ADAPTER.decode(it).recording_id }
                    // An empty recording_id is passed on as null, so the base handler gets either
                    // a non-empty id or no id at all.
                    onRecordingPeerJoined(recordingId?.takeIf { it.isNotEmpty() })
                } catch (e: Exception) {
                    RtkLogger.error("RecordingController: Error in recording started broadcast", e)
                }
            }

    private val onRecordingStoppedBroadcast =
            SocketServiceEventListener { _, _, payload ->
                try {
                    // The decoded event is discarded. Decoding only lets a malformed payload throw
                    // before onRecordingPeerLeft runs, so bad input leaves the state alone. A null
                    // payload skips decoding and still calls the handler.
                    payload?.let { RecordingEvent.ADAPTER.decode(it) }
                    onRecordingPeerLeft()
                } catch (e: Exception) {
                    RtkLogger.error("RecordingController: Error in recording stopped broadcast", e)
                }
            }

    private val onRecordingPausedBroadcast =
            SocketServiceEventListener { _, _, payload ->
                try {
                    // Same decode-then-discard check as the stopped broadcast, guarding
                    // onRecordingPaused.
                    payload?.let { RecordingEvent.ADAPTER.decode(it) }
                    onRecordingPaused()
                } catch (e: Exception) {
                    RtkLogger.error("RecordingController: Error in recording paused broadcast", e)
                }
            }

    override fun setupEvents() {
        RtkLogger.info("RealtimeKitRecording::using socket-service-recording::")
        socket.subscribe(RoomSocketEvent.RECORDING_STARTED.id, onRecordingStartedBroadcast)
        socket.subscribe(RoomSocketEvent.RECORDING_STOPPED.id, onRecordingStoppedBroadcast)
        socket.subscribe(RoomSocketEvent.RECORDING_PAUSED.id, onRecordingPausedBroadcast)
    }
}
