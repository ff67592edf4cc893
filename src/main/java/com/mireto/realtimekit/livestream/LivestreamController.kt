/*
 * Tracks a meeting's livestream: its playback URL, its state (IDLE, STARTING, STREAMING or
 * STOPPING) and its viewer count, and publishes changes through the event controller. init
 * subscribes one listener to four room socket events and then fetches the current URL. Socket
 * callbacks decode their payload on the calling thread and pass the field writes and events to a
 * single-worker scope. start and stop set STARTING or STOPPING and call the API, then wait for the
 * STARTED or STOPPED socket event to set STREAMING or IDLE, and roll back if the call fails.
 */
package com.mireto.realtimekit.livestream

import com.mireto.realtimekit.events.IEventController
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.events.RtkEventType
import com.mireto.realtimekit.meta.IMetaController
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import socket.livestreaming.LiveStreamingEvent
import socket.room.RoomPeerCountResponse

internal class LivestreamController(
    private val metaController: IMetaController,
    private val eventController: IEventController,
    private val apiClient: IApiClient,
    private val socketService: SocketService
) :
    InternalEvents, ILivestreamController {
    /**
     * Set by the API fetch, by handleLeaveMediaRoom or by a STARTED event, and cleared to null by
     * STOPPED and ERRORED.
     */
    private var _livestreamUrl: String? = null
    /**
     * Stays 0 until the first ROOM_PEER_COUNT event arrives.
     */
    private var _viewerCount: Int = 0
    /**
     * Limited to a single worker of the shared IO pool, so work launched here runs one task at a
     * time, in the order it was submitted, and no thread is left behind with the controller.
     */
    private val serialScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    private var _state: LivestreamState = LivestreamState.IDLE

    /**
     * Builds a new snapshot from the current fields and the meeting id on every read.
     */
    override val livestreamData: RtkLivestreamData
        get() {
            return RtkLivestreamData(
                _livestreamUrl,
                metaController.meetingId,
                _state,
                _viewerCount
            )
        }


    private val socketEventListener = object : SocketServiceEventListener {
        override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
            // A null payload is dropped for every event, including STOPPED, whose branch never
            // reads the payload.
            if (payload == null) {
                RtkLogger.warn("RealtimeKitLivestream::socketEvent $event::received payload is null")
                return
            }
            if (event == RoomSocketEvent.STARTED.id) {
                RtkLogger.info("RealtimeKitLivestream::onEvent::Started")
                val data = LiveStreamingEvent.ADAPTER.decode(payload)
                serialScope.launch {
                    _livestreamUrl = data.playback_url
                    // If the state is already STREAMING, for example after loadLivestreamUrl, only
                    // the URL changes and no state event is sent.
                    updateState(LivestreamState.STREAMING)
                }
            } else if (event == RoomSocketEvent.STOPPED.id) {
                RtkLogger.info("RealtimeKitLivestream::onEvent::Stopped")
                serialScope.launch {
                    _livestreamUrl = null
                    updateState(LivestreamState.IDLE)
                }
            } else if (event == RoomSocketEvent.ERRORED.id) {
                RtkLogger.info("RealtimeKitLivestream::onEvent::Errored")
                // A payload that fails to decode still ends the stream, and the error event then
                // carries the fixed text instead of the server's message.
                val errMessage = try {
                    LiveStreamingEvent.ADAPTER.decode(payload).err_message
                } catch (ex: Exception) {
                    "Livestream error"
                }
                serialScope.launch {
                    _livestreamUrl = null
                    // IDLE is set before the error event is triggered, so the snapshot in
                    // OnLivestreamError already shows IDLE and no URL.
                    updateState(LivestreamState.IDLE)
                    eventController.triggerEvent(
                        RtkEventType.OnLivestreamError(errMessage, livestreamData)
                    )
                }
            } else if (event == RoomSocketEvent.ROOM_PEER_COUNT.id) {
                RtkLogger.info("RealtimeKitLivestream::onEvent::Room_Peer_Count")
                val data = RoomPeerCountResponse.ADAPTER.decode(payload)
                serialScope.launch {
                    // The decoded count is converted with toInt. The viewer event fires on every
                    // message, even when the count has not changed.
                    _viewerCount = data.count.toInt()
                    eventController.triggerEvent(
                        RtkEventType.OnViewerCountUpdated(_viewerCount)
                    )
                }
            }
        }
    }

    /**
     * The listeners are registered before the URL fetch is launched.
     */
    fun init() {
        socketService.subscribe(RoomSocketEvent.STARTED.id, socketEventListener)
        socketService.subscribe(RoomSocketEvent.STOPPED.id, socketEventListener)
        socketService.subscribe(RoomSocketEvent.ERRORED.id, socketEventListener)
        socketService.subscribe(RoomSocketEvent.ROOM_PEER_COUNT.id, socketEventListener)
        loadLivestreamUrl()
    }

    override fun onRoomJoined(
        peers: List<WebSocketMeetingPeerUser>,
        pinnedPeerId: String?,
        stageStatus: WebSocketStageStatus
    ) {
        // Only LIVESTREAM meetings request stage peers and stage requests. loadData sends both
        // requests with no payload.
        if (metaController.meetingType != RtkMeetingType.LIVESTREAM) return
        serialScope.launch { loadData() }
    }

    override fun onLeaveMediaRoom() {
        serialScope.launch {
            handleLeaveMediaRoom()
        }
    }

    private fun loadLivestreamUrl() {
        serialScope.launch {
            try {
                _livestreamUrl = apiClient.getLivestreamUrl()
                updateState(LivestreamState.STREAMING)
            } catch (ex: Exception) {
                // The field is set directly, so a failed fetch emits no state-changed event even
                // if the state was different before.
                _state = LivestreamState.IDLE
                RtkLogger.info("LivestreamController::loadURL::failed")
            }
        }
    }

    override suspend fun loadData() {
        socketService.send(RoomSocketEvent.GET_STAGE_PEERS.id, null)
        socketService.send(RoomSocketEvent.GET_STAGE_REQUESTS.id, null)
    }

    override suspend fun handleLeaveMediaRoom() {
        RtkLogger.info("LivestreamController.handleLeaveMediaRoom")
        // Runs on the controller's single worker, as start and stop do.
        withContext(serialScope.coroutineContext) {
            try {
                val data = getActiveLivestream()
                // The URL is taken whatever the status is. Only a status of exactly "LIVE" moves
                // the state to STREAMING, and any other status keeps the current state. An
                // exception is logged and leaves both fields untouched.
                _livestreamUrl = data.playbackUrl
                if (data.status == "LIVE") {
                    updateState(LivestreamState.STREAMING)
                }
            } catch (ex: Exception) {
                RtkLogger.error("LivestreamController.handleLeaveMediaRoom", ex)
            }
        }

    }

    override suspend fun start() {
        withContext(serialScope.coroutineContext) {
        RtkLogger.info("RealtimeKitLivestream::start::")
        // A successful call leaves the state at STARTING until the STARTED socket event sets the
        // URL and STREAMING. A failed call returns to IDLE, so listeners see IDLE to STARTING and
        // back to IDLE.
        updateState(LivestreamState.STARTING)
        try {
            apiClient.startLivestream()
        } catch (ex: Exception) {
            updateState(LivestreamState.IDLE)
            RtkLogger.error("LivestreamController::start::failed", ex)
        }
        }
    }

    override suspend fun stop() {
        withContext(serialScope.coroutineContext) {
        RtkLogger.info("RealtimeKitLivestream::stop::")
        // STOPPING holds until the STOPPED socket event sets IDLE, and a failed call sets
        // STREAMING.
        updateState(LivestreamState.STOPPING)
        try {
            apiClient.stopLivestream()
        } catch (ex: Exception) {
            updateState(LivestreamState.STREAMING)
            RtkLogger.error("LivestreamController::stop::failed", ex)
        }
        }
    }

    private fun updateState(newState: LivestreamState) {
        // A repeated state is ignored, so a second STOPPED while IDLE sends nothing. The snapshot
        // is built after the field is set, so it already holds newState.
        if (_state == newState) return
        val oldState = _state
        _state = newState
        eventController.triggerEvent(
            RtkEventType.OnLivestreamStateChanged(oldState, newState, livestreamData)
        )
    }

    private suspend fun getActiveLivestream(): LivestreamResponse = apiClient.getActiveLivestream()
}
