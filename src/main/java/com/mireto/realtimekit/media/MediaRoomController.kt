/*
 * Joins the meeting in stages and keeps the media room in step with the room's broadcasts. The
 * stages are the socket room, an optional hold in the waiting room, and then the room node: the
 * media node, the SFU transports and the join completion, or, for livestream viewers off the
 * stage, only the room-joined step. Media broadcasts are decoded in coroutines on a single-thread
 * scope. They update each participant's producer map and the active and audio peer sets, and
 * shouldConsume reads those sets to pick which producers get consumers. Reconnects go through
 * MediaReconnectCoordinator, which calls rejoinMediaRoom. The roomJoined and mediaJoined flags
 * gate the handlers, and leaveMediaRoomExt resets them.
 */
package com.mireto.realtimekit.media

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.IEventController
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.events.RtkEventType
import com.mireto.realtimekit.internal.media.webrtc.device.Direction
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerId
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerState
import com.mireto.realtimekit.internal.media.webrtc.producer.ProducerType
import com.mireto.realtimekit.internal.media.webrtc.transport.Transport
import com.mireto.realtimekit.media.sfu.IRtkSfu
import com.mireto.realtimekit.media.sfu.IRtkSfuUtils
import com.mireto.realtimekit.meta.IMetaController
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.IApiClient
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.participants.PeerWithPriority
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.platform.IRtkPlatformUtilsProvider
import com.mireto.realtimekit.polls.BasePollsController
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus
import com.mireto.realtimekit.socket.handlers.MediaNodeSocketHandler
import com.mireto.realtimekit.socket.handlers.RoomStageState
import com.mireto.realtimekit.socket.handlers.SocketRoomEventHandler
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import com.mireto.realtimekit.utils.JsonUtils
import com.mireto.realtimekit.waitingroom.WaitListStatus
import com.shepeliev.webrtckmp.RtpTransceiverDirection

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.random.Random

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

import media.ProducerKind
import media.edge.GlobalPeerPinningRequest
import media.edge.PeerJoinBroadcastResponse
import media.edge.PeerLeaveRequest
import media.edge.PeerProducerCreateBroadcastResponse
import media.edge.PeerProducerToggleBroadcastResponse
import media.edge.RoomParticipants
import media.edge.SelectedPeersResponse

import socket.room.BroadcastMessage
import socket.room.RoomInfoResponse

/**
 * The room node: joins and leaves the media room (room socket, media node, SFU transports),
 * follows the media broadcasts of the other peers, activates the peers of the grid and rejoins
 * after a socket reconnect.
 */
internal class MediaRoomController(
    mediaNodeSocketHandler: MediaNodeSocketHandler,
    private val json: Json,
    private val socketService: SocketService,
    socketRoomEventHandler: SocketRoomEventHandler,
    private val metaController: IMetaController,
    private val eventController: IEventController,
    private val internalEventsEmitter: EventEmitter<InternalEvents>,
    private val platformUtilsProvider: IRtkPlatformUtilsProvider,
    private val apiClient: IApiClient,
    internal val pollsController: BasePollsController,
    private val meetingClient: RealtimeKitClient?,
    private val selfControllerProvider: () -> SelfController,
    private val participantsControllerProvider: () -> ParticipantController,
    private val sfuUtilsProvider: () -> IRtkSfuUtils,
) : IRoomNodeController, InternalEvents {

    internal val logTag = "MediaRoomController"

    internal val socketHandler: MediaNodeSocketHandler = mediaNodeSocketHandler

    internal val roomSocketHandler: SocketRoomEventHandler = socketRoomEventHandler

    /**
     * Resolved through the provider on every read and cast to IRtkSfu, so the provider must return
     * an IRtkSfu or the cast throws ClassCastException.
     */
    internal val sfuUtils: IRtkSfu
        get() = sfuUtilsProvider() as IRtkSfu

    /**
     * Read from metaController on each access, so a peer id that changed after a socket reconnect
     * is seen at once; rejoinMediaRoom compares it with socketRoomPeerId.
     */
    internal val peerId: String
        get() = metaController.peerId

    /** True from the room join until the meeting is left. */
    internal var roomJoined: Boolean = false
        /**
         * Written only through setRoomJoined, which mirrors the value into the self and meta
         * controllers.
         */
        private set

    /** True while self is in the media room (not for livestream viewers off the stage). */
    private var mediaJoined: Boolean = false

    /** The peer id the room socket was joined with; a new peer id must join again. */
    private var socketRoomPeerId: String? = null

    private lateinit var participants: RtkParticipants

    /** Peers whose media is consumed because they are in the grid. */
    private val activePeerIds = mutableSetOf<String>()

    /** Peers the media node selected to be heard. */
    private val audioPeerIds = mutableSetOf<String>()

    /**
     * Every coroutine this class launches runs on this one thread. The scope has a plain Job, not
     * a supervisor, so an uncaught failure in one launch would cancel the scope and every later
     * launch.
     */
    private val scope = CoroutineScope(newSingleThreadContext("MediaRoomController"))

    /**
     * The latest teardown started by disconnectMedia. The coordinator joins it through
     * awaitTeardown; while it is null the await returns at once.
     */
    private var teardownJob: Job? = null

    /** A join held back while self waits in the waiting room. */
    private var pendingJoin: Pair<(() -> Unit)?, ((MeetingError) -> Unit)?>? = null

    /**
     * isRoomJoined reads mediaJoined rather than roomJoined, so a livestream viewer who never
     * entered the media room is not rejoined. The join lambda passes the coordinator's flags and
     * its shouldContinue check straight to rejoinMediaRoom.
     */
    private val reconnectCoordinator = MediaReconnectCoordinator(
        scope = scope,
        isRoomJoined = { mediaJoined },
        awaitTeardown = { teardownJob?.join() },
        join = { reconnect, tearDown, shouldContinue -> rejoinMediaRoom(reconnect, tearDown, shouldContinue) },
    )

    /**
     * Both controllers are fetched from their providers on every call rather than held.
     */
    internal fun selfController(): SelfController = selfControllerProvider()

    internal fun participantController(): ParticipantController = participantsControllerProvider()

    fun setRtkParticipants(participants: RtkParticipants) {
        this.participants = participants
    }

    //region ==================== SETUP ====================

    override fun init() {
        // Broadcasts are handled only after this has registered the listeners.
        setupMediaListeners()
    }

    /**
     * Wraps a suspending handler as a socket listener. Broadcasts without a payload are dropped,
     * and each payload is handled in its own coroutine on scope.
     */
    private fun broadcastListener(handler: suspend (ByteArray) -> Unit) =
        SocketServiceEventListener { _, _, payload ->
            if (payload != null) {
                scope.launch {
                    // CancellationException is rethrown so cancellation still propagates. Any
                    // other exception is logged here so that one bad broadcast can not fail the
                    // scope's Job and stop later broadcasts.
                    try {
                        handler(payload)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        RtkLogger.error("$logTag: failed to handle media broadcast", e)
                    }
                }
            }
        }

    /**
     * Hooks every media broadcast of the room to its handler.
     */
    private fun setupMediaListeners() {
        // Each listener receives the raw payload, and each handler decodes it with its own message
        // type. The termination broadcast is acted on only while self is in the media room.
        socketHandler.subscribeToBroadcasts(
            onPeerJoinedBroadcast = broadcastListener { onPeerJoined(it) },
            onPeerProducerCreateBroadcast = broadcastListener { onPeerProducerCreate(it) },
            onPeerProducerToggleBroadcast = broadcastListener { onPeerProducerToggle(it) },
            onSelectedPeer = broadcastListener { onSelectedPeer(it) },
            onSelectedPeerDiff = broadcastListener { onSelectedPeerDiff(it) },
            onPeerLeaveBroadcast = broadcastListener { onPeerLeave(it) },
            onPeerProducerCloseBroadcast = broadcastListener { onPeerProducerClose(it) },
            onGlobalPeerPinBroadcast = broadcastListener { onGlobalPeerPin(it) },
            onBroadcastMessage = broadcastListener { onBroadcastMessage(it) },
            onMediaRoomTerminationBroadcast = broadcastListener { if (mediaJoined) rejoinOnTermination() },
        )
    }
    //endregion

    //region ==================== JOIN ====================

    override suspend fun joinRoom(
        onRoomJoined: (() -> Unit)?,
        onRoomJoinFailed: ((MeetingError) -> Unit)?,
    ) {
        RtkLogger.info("$logTag::joinRoom")
        // The started event fires before any step, so every failure below still pairs with an
        // OnMeetingRoomJoinFailed event.
        eventController.triggerEvent(RtkEventType.OnMeetingRoomJoinStarted)
        try {
            joinSocketRoom()
            // The waitlist status is checked only after the socket room is joined.
            if (selfController().self.waitListStatus == WaitListStatus.WAITING) {
                // The host's decision arrives as connectToRoomNode or onWaitlistEntryRejected.
                RtkLogger.info("$logTag::joinRoom::waiting for the host")
                // The callbacks are parked here; a second joinRoom made while waiting replaces the
                // first pair.
                pendingJoin = Pair(onRoomJoined, onRoomJoinFailed)
                return
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only failures of the socket room join end here; joinRoomNode reports its own
            // failures through the same onJoinFailed.
            onJoinFailed(e, onRoomJoinFailed)
            return
        }
        // Called outside the try, because joinRoomNode catches and reports its own exceptions.
        joinRoomNode(onRoomJoined, onRoomJoinFailed)
    }

    private suspend fun joinSocketRoom() {
        selfController().joinSocketRoomExt()
        // Recorded only after the join succeeded, so a failed join leaves the old value and
        // rejoinMediaRoom tries the socket room again.
        socketRoomPeerId = peerId
    }

    private suspend fun joinRoomNode(
        onRoomJoined: (() -> Unit)?,
        onRoomJoinFailed: ((MeetingError) -> Unit)?,
    ) {
        try {
            if (metaController.meetingType == RtkMeetingType.LIVESTREAM) {
                val stageStatus = selfStageStatus(fetchRoomStageState(Random.nextInt()))
                if (stageStatus != WebSocketStageStatus.ON_STAGE) {
                    // Viewers watch the stream; only joining the stage takes them into the media room.
                    // Their room is the socket room, joined under the meeting id (the media join sets it otherwise).
                    metaController.roomUuid = metaController.meetingId
                    // Self stays out of the media room here: mediaJoined remains false, so
                    // connectMedia does not reconnect and consumeProducersOf returns at once.
                    onRoomNodeJoined(emptyList(), stageStatus)
                } else {
                    joinMediaRoomExt()
                }
            } else {
                joinMediaRoomExt()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onJoinFailed(e, onRoomJoinFailed)
            return
        }

        // Runs after either path succeeds; a failure while loading the timestamp is only logged
        // and never fails the join.
        loadMeetingStartedTimestamp()
        val self = selfController().self
        // OnMeetingRoomJoined is emitted only when a client is present, but onRoomJoined is
        // invoked either way.
        meetingClient?.let { client ->
            eventController.triggerEvent(RtkEventType.OnMeetingRoomJoined(self, client, self.permissions))
        }
        RtkLogger.info("$logTag::joinRoom::joined")
        onRoomJoined?.invoke()
    }

    /** The meeting started when its room was created, which the room's info tells. */
    private suspend fun loadMeetingStartedTimestamp() {
        val createdAt = try {
            // A null response gives a null createdAt, which returns below just like a failed
            // request.
            socketService.request(RoomSocketEvent.GET_ROOM_INFO.id)?.let { RoomInfoResponse.ADAPTER.decode(it).room?.created_at }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            RtkLogger.warn("$logTag::joinRoom::getRoomInfo failed", e)
            null
        }
        // createdAt is read as milliseconds since the epoch; zero, negative or missing values
        // leave the started timestamp unset.
        if (createdAt == null || createdAt <= 0L) return
        // A new formatter is built on each call because SimpleDateFormat holds mutable state. The
        // output is UTC with milliseconds and a literal Z, and Locale.US keeps the digits ASCII.
        val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        metaController.setMeetingStartedTimestamp(isoFormat.format(Date(createdAt)))
    }

    private fun onJoinFailed(e: Exception, onRoomJoinFailed: ((MeetingError) -> Unit)?) {
        RtkLogger.error("$logTag::joinRoom::failed", e)
        // The exception's message is passed through and may be null.
        val error = MeetingError.JoinRoomFailed(e.message)
        eventController.triggerEvent(RtkEventType.OnMeetingRoomJoinFailed(error))
        onRoomJoinFailed?.invoke(error)
    }

    /**
     * Joins the media node, sets up the SFU transports and completes the join.
     */
    override suspend fun joinMediaRoomExt(reconnected: Boolean) {
        RtkLogger.info("$logTag::joinMediaRoom::reconnected=$reconnected")
        // The order matters: the media node join comes first, then the transports, then
        // completeJoinRoom, which waits for the peer-join-complete response.
        socketHandler.joinRoom(selfController().self.name, reconnected)
        sfuUtils.setupTransports()
        completeJoinRoom(reconnected)
    }

    private suspend fun completeJoinRoom(reconnected: Boolean) {
        // The response carries the room uuid, the peers with their producer states, and the
        // selected peers that drive everything below.
        val response = awaitPeerJoinComplete(Random.nextInt())
        // A missing or empty uuid keeps the roomUuid set earlier.
        response.room_state?.room_uuid?.takeIf { it.isNotEmpty() }?.let { metaController.roomUuid = it }
        val stageStatus = selfStageStatus(fetchRoomStageState(Random.nextInt()))

        // Self is filtered out, so self's own producers are never attached to a participant or
        // consumed.
        val roomParticipants = response.participants.filter { it.peer_id != peerId }
        val producers = roomParticipants.flatMap { participant ->
            participant.producer_states.map { it.toProducerState(participant.peer_id) }
        }
        // Consumers of a torn-down transport can not be kept across the rejoin.
        if (reconnected && !sfuUtils.canReuseConsumers(producers)) {
            // Every consumer is dropped; consumeProducersOf below creates new ones for the
            // producers this response lists.
            sfuUtils.destroyConsumers()
        }

        // Set before the steps below, because consumeProducersOf does nothing until mediaJoined is
        // true.
        mediaJoined = true
        val peers = roomParticipants.map { it.toMeetingPeerUser() }
        // On a rejoin roomJoined is already true, so polls and the room-joined handling run only
        // once, while peers and producers below are applied again.
        if (!roomJoined) {
            loadPollsTraced(Random.nextInt())
            onRoomNodeJoined(peers, stageStatus)
        }

        val participantController = participantController()
        // Peers are added before producers because addProducerToParticipant attaches a producer
        // only to a peer found in joinedParticipants and only logs the others.
        peers.forEach { participantController.onPeerJoined(it) }
        producers.forEach { addProducerToParticipant(it) }
        response.selected_peers?.let {
            // Both audio and compulsory peers go into audioPeerIds, so shouldConsume takes their
            // audio.
            audioPeerIds.addAll(it.audio_peers + it.compulsory_peers)
            participantController.onSelectedPeers(it.audio_peers, it.compulsory_peers)
        }

        // Local tracks are published before any remote producer is consumed.
        shareMediaTracksTraced(Random.nextInt())

        // On a first join activePeerIds may still be empty, so only screen shares and the audio of
        // selected peers are consumed until the grid activates peers.
        consumeProducersOf(roomParticipants.map { it.peer_id })
        // A reconnect forces the grid to refresh even if its membership looks unchanged.
        participantController.refreshGridParticipants(force = reconnected)
    }

    /**
     * Marks the room joined and tells the other controllers, then loads the peers of the room.
     */
    private suspend fun onRoomNodeJoined(
        peers: List<WebSocketMeetingPeerUser>,
        stageStatus: WebSocketStageStatus,
    ) {
        // The flag is set before the event is emitted, so listeners already see the room as
        // joined.
        setRoomJoined(true)
        internalEventsEmitter.emitEvent { it.onRoomJoined(peers, null, stageStatus) }
        val participantController = participantController()
        participantController.handleRoomJoined(peers)
        participantController.handleSocketServiceRoomJoined()
    }

    private fun setRoomJoined(joined: Boolean) {
        roomJoined = joined
        selfController()._roomJoined = joined
        metaController.roomJoined = joined
    }

    /**
     * The room keeps stage lists by peer or user id; a failed fetch keeps the current status.
     */
    private fun selfStageStatus(stageState: RoomStageState?): WebSocketStageStatus {
        val self = selfController().self
        // With no stage state the current status is kept by enum name; valueOf throws
        // IllegalArgumentException for a name that WebSocketStageStatus lacks.
        if (stageState == null) return WebSocketStageStatus.valueOf(self.stageStatus.name)
        val selfIds = setOf(self.id, self.userId)
        // The checks are ordered, so a peer found in both the on-stage list and the request list
        // gets ON_STAGE. A match on either self.id or self.userId counts.
        return when {
            stageState.onStagePeerIds.any { it in selfIds } -> WebSocketStageStatus.ON_STAGE
            stageState.approvedStagePeerIds.any { it in selfIds } -> WebSocketStageStatus.ACCEPTED_TO_JOIN_STAGE
            stageState.requestStagePeerIds.any { it in selfIds } -> WebSocketStageStatus.REQUESTED_TO_JOIN_STAGE
            else -> WebSocketStageStatus.OFF_STAGE
        }
    }

    /**
     * Produces the enabled local tracks that self may publish.
     */
    internal suspend fun shareMediaTracksExt() {
        val selfController = selfController()
        val self = selfController.self
        val sfu = sfuUtils
        // Either track may be null. A missing track takes the unmute path, which leaves the SFU to
        // obtain the track itself.
        val (audioTrack, videoTrack) = sfu.getSelfTrack()
        if (self.audioEnabled && selfController.canPublishAudio()) {
            if (audioTrack != null) sfu.shareMic(audioTrack) else sfu.unmuteSelfAudio()
        }
        if (self.videoEnabled && selfController.canPublishVideo()) {
            if (videoTrack != null) sfu.shareCam(videoTrack) else sfu.unmuteSelfVideo()
        }
    }
    //endregion

    //region ==================== RECONNECT ====================

    /**
     * Rejoins the media room; transports that are still connected are kept.
     */
    private suspend fun rejoinMediaRoom(reconnect: Boolean, tearDown: Boolean, shouldContinue: () -> Boolean) {
        RtkLogger.info("$logTag::rejoinMediaRoom")
        try {
            val sfu = sfuUtils
            // Read once, before any teardown; the same answer also decides whether setupTransports
            // runs below.
            val reuseTransports = sfu.canReuseTransports()
            if (tearDown && !reuseTransports) {
                sfu.destroyConsumers()
                sfu.destroyTransports()
            }
            // shouldContinue is checked between the suspending steps so that a cancelled reconnect
            // stops before doing more work.
            if (!shouldContinue()) return
            // A new peer id since the last socket room join means the socket room must be joined
            // again under that id.
            if (socketRoomPeerId != peerId) joinSocketRoom()
            if (!shouldContinue()) return
            socketHandler.joinRoom(selfController().self.name, reconnect)
            if (!reuseTransports) sfu.setupTransports()
            if (!shouldContinue()) return
            completeJoinRoom(reconnect)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Failures are only logged and not thrown, so the coordinator sees the rejoin return
            // normally.
            RtkLogger.error("$logTag::rejoinMediaRoom::failed", e)
        }
    }

    internal suspend fun reJoinRoom() {
        RtkLogger.info("$logTag::reJoinRoom")
        reconnectCoordinator.reconnect()
    }

    override suspend fun reconnectTransport(transport: Transport) {
        RtkLogger.info("$logTag::reconnectTransport::${transport.direction}")
        transport.close()
        // SendOnly maps to SEND; every other direction maps to RECV.
        val direction = if (transport.direction == RtpTransceiverDirection.SendOnly) Direction.SEND else Direction.RECV
        // ICE servers are fetched again for each recreated transport.
        sfuUtils.createWebRtcTransport(direction, apiClient.getICEServers().iceServers)
    }

    override fun connectMedia() {
        // The first socket connect comes before any join; only a joined room reconnects.
        if (mediaJoined) reconnectCoordinator.reconnect()
    }

    /**
     * rejoinRoom and reconnectMedia both hand off to the coordinator unchanged.
     */
    override fun rejoinRoom() {
        reconnectCoordinator.reconnect()
    }

    override fun reconnectMedia() {
        reconnectCoordinator.reconnect()
    }

    override fun cancelMediaReconnect() {
        reconnectCoordinator.cancel()
    }

    /**
     * The socket reconnects under a new peer id, so the media of the old one is torn down.
     */
    override fun disconnectMedia() {
        // Any running rejoin is cancelled first, so it can not race with the teardown.
        reconnectCoordinator.cancel()
        // Without a media room there is nothing to tear down.
        if (!mediaJoined) return
        // The teardown runs in the background, and mediaJoined stays true, so a later connectMedia
        // still reconnects. The coordinator awaits this job before its own work.
        teardownJob = scope.launch {
            try {
                sfuUtils.destroyConsumers()
                sfuUtils.destroyTransports()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                RtkLogger.error("$logTag::disconnectMedia::teardown failed", e)
            }
        }
    }

    override fun connectToRoomNode() {
        // Only a join held back in the waiting room goes on.
        val (onRoomJoined, onRoomJoinFailed) = pendingJoin ?: return
        pendingJoin = null
        // Launched on scope, so this returns at once; the stored callbacks fire from that
        // coroutine.
        scope.launch { joinRoomNode(onRoomJoined, onRoomJoinFailed) }
    }

    override fun onWaitlistEntryRejected() {
        // With no pending join there is nothing to fail, and the call only clears state.
        val onRoomJoinFailed = pendingJoin?.second
        pendingJoin = null
        // The rejection reaches listeners as the REJECTED waitlist status, and the pending join as its failure.
        onRoomJoinFailed?.invoke(MeetingError.JoinRoomFailed("The host rejected the waiting room request"))
    }

    override fun createProducers() {
        scope.launch { shareMediaTracksExt() }
    }
    //endregion

    //region ==================== LEAVE ====================

    /**
     * Leaving the stage only leaves the media room; any other reason leaves the room.
     */
    override suspend fun leaveMediaRoomExt(state: String) {
        RtkLogger.info("$logTag::leaveMediaRoom::$state")
        // Reconnects are cancelled before leaving so that a running rejoin can not bring self back
        // in.
        reconnectCoordinator.cancel()
        pendingJoin = null
        if (mediaJoined) {
            // Cleared before the teardown so that broadcasts arriving meanwhile skip consuming.
            mediaJoined = false
            try {
                val sfu = sfuUtils
                // The order is: the SFU leaves the call, consumers are destroyed, then the media
                // node is told self left.
                sfu.leaveCall()
                sfu.destroyConsumers()
                sfu.sfuSocketHandler.leaveRoom(PeerLeaveRequest())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                RtkLogger.error("$logTag::leaveMediaRoom::failed", e)
            }
            // The peer sets are cleared even when the teardown above failed.
            activePeerIds.clear()
            audioPeerIds.clear()
        }
        // A stage leave keeps self in the room and in the socket room.
        if (state == STAGE_LEFT) return

        // onLeaveMediaRoom fires only if the room was joined, so a repeated leave does not emit it
        // twice.
        if (roomJoined) {
            internalEventsEmitter.emitEvent { it.onLeaveMediaRoom() }
        }
        setRoomJoined(false)
        selfController()._socketJoined = false
        metaController.socketJoined = false
        // Cleared so the next rejoin joins the socket room again, since peerId never equals null.
        socketRoomPeerId = null
    }
    //endregion

    //region ==================== PEERS ====================

    internal fun addProducerToParticipant(producerState: ProducerState) {
        // Producers of peers not yet in joinedParticipants are dropped, not queued.
        val participant = participantController().joinedParticipants.find { it.id == producerState.producingPeerId }
        if (participant == null) {
            RtkLogger.warn("$logTag::addProducerToParticipant::unknown peer ${producerState.producingPeerId}")
            return
        }
        // The map is keyed by ProducerType, so a new producer of the same type replaces the stored
        // one.
        participant.producers[ProducerType.fromState(producerState)] = producerState
    }

    /**
     * Screen shares are always taken, the media of grid peers, and the audio of the peers the
     * media node selected.
     */
    private fun shouldConsume(producerState: ProducerState): Boolean =
        producerState.screenShare ||
            producerState.producingPeerId in activePeerIds ||
            (producerState.kind == "audio" && producerState.producingPeerId in audioPeerIds)

    /**
     * Example: a peer in audioPeerIds but not in activePeerIds, with audio and camera producers,
     * gets only its audio consumed.
     */
    private suspend fun consumeProducersOf(peerIds: Collection<String>) {
        if (!mediaJoined) return
        val producers = participantController().joinedParticipants
            .filter { it.id in peerIds }
            .flatMap { it.producers.values }
            .filter { shouldConsume(it) }
        if (producers.isNotEmpty()) consumeJoinedProducers(producers)
    }

    override suspend fun activatePeers(peerIds: List<String>) {
        // The ids are kept so that producers these peers create later pass shouldConsume in
        // onPeerProducerCreate.
        activePeerIds.addAll(peerIds)
        consumeProducersOf(peerIds)
    }

    /**
     * Only camera consumers are closed, so selected audio and screen shares keep playing. The peer
     * leaves activePeerIds even when it has no camera producer.
     */
    override suspend fun deactivatePeer(peerId: String) {
        activePeerIds.remove(peerId)
        val camProducerId = participantController().joinedParticipants
            .find { it.id == peerId }?.producers?.get(ProducerType.CAM)?.producerId ?: return
        val consumerIds = sfuUtils.consumers.values
            .filter { it.producerId == camProducerId }
            .map { it.id }
        if (consumerIds.isNotEmpty()) sfuUtils.closeConsumers(consumerIds)
    }

    override suspend fun closeConsumers(peers: List<String>) {
        // Every consumer of the listed peers is closed whatever its kind; activePeerIds is left
        // unchanged.
        val consumerIds = sfuUtils.consumers.values.filter { it.peerId in peers }.map { it.id }
        if (consumerIds.isNotEmpty()) sfuUtils.closeConsumers(consumerIds)
    }

    override suspend fun kickPeer(peerId: String) {
        sfuUtils.sfuSocketHandler.kickPeer(peerId)
    }

    override suspend fun kickAll() {
        sfuUtils.sfuSocketHandler.kickAll()
    }

    private suspend fun onPeerProducerCreate(payload: ByteArray) {
        if (!roomJoined) return
        val broadcast = PeerProducerCreateBroadcastResponse.ADAPTER.decode(payload)
        // A broadcast without a producer_state is ignored.
        val producerState = broadcast.producer_state?.toProducerState(broadcast.participant_id) ?: return
        // The producer is recorded even when it is not consumed, so a later activation can still
        // consume it.
        addProducerToParticipant(producerState)
        if (mediaJoined && shouldConsume(producerState)) peerProducerCreateBroadcastEvent(producerState)
    }

    private suspend fun onPeerJoined(payload: ByteArray) {
        // The raw payload goes to the join event first; then the peer's already attached producers
        // are checked for consumption.
        peerJoinedBroadcastEvent(payload)
        val joinedPeerId = PeerJoinBroadcastResponse.ADAPTER.decode(payload).participant?.peer_id ?: return
        consumeProducersOf(listOf(joinedPeerId))
    }

    private suspend fun onPeerProducerToggle(payload: ByteArray) {
        if (!roomJoined) return
        val broadcast = PeerProducerToggleBroadcastResponse.ADAPTER.decode(payload)
        val producerState = broadcast.producer_state ?: return
        // A broadcast about self changes no consumer and only raises an event when another
        // participant paused self.
        if (broadcast.participant_id == peerId) {
            // Another peer (a host) paused a producer of self.
            if (producerState.pause && broadcast.initiator_participant_id != peerId) {
                // Example: a paused non-screen audio producer raises the audio event, a paused
                // camera raises the video event, and a paused screen share raises neither.
                if (producerState.kind == ProducerKind.AUDIO && !producerState.screen_share) {
                    peerProducerToggleBroadcastEvent()
                } else if (!producerState.screen_share) {
                    peerProducerToggleVideoEvent()
                }
            }
            return
        }
        // Only the stored paused flag changes; the producer entry stays in the map.
        participantController().joinedParticipants.find { it.id == broadcast.participant_id }
            ?.producers?.values?.find { it.producerId.value == producerState.producer_id }
            ?.paused = producerState.pause
        // The consumer toggle below leaves audio alone: the peer's mic state is set here.
        if (producerState.kind == ProducerKind.AUDIO && !producerState.screen_share) {
            if (producerState.pause) participantController().onPeerAudioMuted(broadcast.participant_id) else participantController().onPeerAudioUnmuted(broadcast.participant_id)
        }
        // Every consumer of that producer receives the toggle.
        sfuUtils.consumers.values
            .filter { it.producerId.value == producerState.producer_id }
            .forEach { peerProducerToggleConsumerEvent(it, producerState) }
    }

    private suspend fun onPeerProducerClose(payload: ByteArray) {
        // Read with the create-broadcast type; only participant_id and producer_state.producer_id
        // are used.
        val broadcast = PeerProducerCreateBroadcastResponse.ADAPTER.decode(payload)
        val producerId = broadcast.producer_state?.producer_id ?: return
        participantController().joinedParticipants.find { it.id == broadcast.participant_id }
            ?.producers?.values?.removeAll { it.producerId.value == producerId }
        sfuUtils.consumers.values
            .filter { it.producerId.value == producerId }
            .forEach { peerProducerCloseBroadcastEvent(it.id.value) }
    }

    private suspend fun onPeerLeave(payload: ByteArray) {
        // The leave broadcast carries the peer id as its first field, like the producer broadcasts.
        val leftPeerId = PeerProducerCreateBroadcastResponse.ADAPTER.decode(payload).participant_id
        // An empty id means the field was absent, and self's own leave is ignored.
        if (leftPeerId.isEmpty() || leftPeerId == peerId) return
        activePeerIds.remove(leftPeerId)
        audioPeerIds.remove(leftPeerId)
        // The peer sets are cleaned even outside the media room, but the leave event goes out only
        // inside it.
        if (mediaJoined) peerLeaveBroadcastEvent(leftPeerId)
    }

    private suspend fun onSelectedPeer(payload: ByteArray) {
        if (!roomJoined) return
        val selectedPeers = SelectedPeersResponse.ADAPTER.decode(payload)
        // The compulsory peers join the audio set as well, which is why their producers are
        // consumed below.
        val selectedPeerIds = selectedPeers.audio_peers + selectedPeers.compulsory_peers
        audioPeerIds.addAll(selectedPeerIds)
        participantController().onSelectedPeers(selectedPeers.audio_peers, selectedPeers.compulsory_peers)
        consumeProducersOf(selectedPeerIds)
    }

    /**
     * The diff lists the peers in priority order; compulsory peers take negative priorities.
     */
    private fun onSelectedPeerDiff(payload: ByteArray) {
        if (!roomJoined) return
        val selectedPeers = SelectedPeersResponse.ADAPTER.decode(payload)
        // Example: audio [a, b] and compulsory [c] give a:1, b:2 and c:-1.
        val entries = selectedPeers.audio_peers.mapIndexed { index, id -> PeerWithPriority(id, index + 1) } +
            selectedPeers.compulsory_peers.mapIndexed { index, id -> PeerWithPriority(id, -(index + 1)) }
        participantController().onSelectedPeersDiff(entries)
    }

    private fun onGlobalPeerPin(payload: ByteArray) {
        if (!roomJoined) return
        val pinnedPeerId = GlobalPeerPinningRequest.ADAPTER.decode(payload).peer_id
        // An empty peer id becomes null, which reaches onPinPeer as no pinned peer.
        participantController().onPinPeer(pinnedPeerId.ifEmpty { null })
    }

    @Suppress("UNCHECKED_CAST")
    private fun onBroadcastMessage(payload: ByteArray) {
        if (!roomJoined) return
        val message = BroadcastMessage.ADAPTER.decode(payload)
        // The message payload is JSON bytes, decoded first to a JSON element and then to plain
        // Kotlin values.
        val data = with(JsonUtils) { json.decodeFromByteString(message.payload) }
        // A payload that is not a JSON object is delivered as an empty map.
        val messagePayload = JsonUtils.deserialize(data) as? Map<String, Any?> ?: emptyMap()
        participantController().emitEvent { it.onNewBroadcastMessage(message.type, messagePayload) }
    }
    //endregion

    //region ==================== BROADCAST ====================

    suspend fun broadcastMessage(type: String, payload: JsonObject) {
        // These three broadcast methods hand their arguments straight to the socket handler.
        socketHandler.broadcastMessage(type, payload)
    }

    suspend fun broadcastMessageToPeers(type: String, peerIds: List<String>, payload: JsonObject) {
        socketHandler.broadcastMessageToPeers(type, peerIds, payload)
    }

    suspend fun broadcastMessageToMeetings(type: String, meetingIds: List<String>, payload: JsonObject) {
        socketHandler.broadcastMessageToMeetings(type, meetingIds, payload)
    }
    //endregion

    companion object {
        private const val STAGE_LEFT = "stageLeft"

        /**
         * Any kind other than AUDIO becomes "video", and a missing transport id or mime type
         * becomes an empty string.
         */
        private fun media.ProducerState.toProducerState(peerId: String): ProducerState =
            ProducerState(
                producerId = ProducerId(producer_id),
                producingPeerId = peerId,
                producingTransportId = producing_transport_id ?: "",
                kind = if (kind == ProducerKind.AUDIO) "audio" else "video",
                paused = pause,
                screenShare = screen_share,
                mimeType = mime_type ?: "",
            )

        private fun RoomParticipants.toMeetingPeerUser(): WebSocketMeetingPeerUser {
            // Only unpaused non-screen producers count. Example: one unpaused audio producer gives
            // audioMuted false and videoEnabled false, while a paused audio producer alone gives
            // audioMuted true.
            val cameraOrMic = producer_states.filter { !it.screen_share && !it.pause }
            return WebSocketMeetingPeerUser(
                id = peer_id,
                userId = user_id ?: "",
                name = display_name,
                audioMuted = cameraOrMic.none { it.kind == ProducerKind.AUDIO },
                videoEnabled = cameraOrMic.any { it.kind == ProducerKind.VIDEO },
            )
        }
    }
}
