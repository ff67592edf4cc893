/*
 * Keeps the local user's stage status and the host's list of pending stage requests in step with a
 * room socket service, for webinar and livestream meetings. Socket events arrive through one
 * listener, are handled on the given coroutine scope and decoded from protobuf, then routed by
 * event id to handlers for self or remote peers. User actions such as requesting, granting,
 * joining or leaving send socket messages and then update local status. All self-status changes
 * pass through one helper that writes `self._stageStatus` and fans out stage, self and participant
 * update events. `setupEvents` must run before socket events are delivered here, and
 * `onRoomJoined` sets the first status once the room is joined.
 */
package com.mireto.realtimekit.stage

import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.media.IRoomNodeController
import com.mireto.realtimekit.media.IRtkCommonMediaUtils
import com.mireto.realtimekit.media.MediaPermission
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.self.SelfController
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus
import com.mireto.realtimekit.socket.socketservice.RoomSocketEvent
import com.mireto.realtimekit.socket.socketservice.SocketService
import com.mireto.realtimekit.socket.socketservice.SocketServiceEventListener
import com.mireto.realtimekit.utils.ReadHeavyMutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import socket.livestreaming.DenyStageAccessRequest
import socket.livestreaming.GetStageRequestsResponse
import socket.livestreaming.GrantStageAccessRequest
import socket.livestreaming.LeaveStageRequest
import socket.livestreaming.StageRequest
import socket.room.Peer
import socket.room.PeerStatusUpdate
import socket.room.RoomPeersInfoResponse
import socket.room.StageType

/**
 * Stage controller backed by the socket service; it passes the self participant and scope to
 * `BaseStageController` and uses `meetingType` to choose between webinar and livestream behaviour
 * in join, leave and self updates.
 */
internal class StageSocketServiceController(
    scope: CoroutineScope,
    private val socketService: SocketService,
    private val participantController: ParticipantController,
    private val selfController: SelfController,
    private val mediaUtils: IRtkCommonMediaUtils,
    private val internalEventsEmitter: EventEmitter<InternalEvents>,
    private val meetingType: RtkMeetingType,
    private val roomNodeController: IRoomNodeController,
) : BaseStageController(
    selfController.self,
    scope,
) {

    /**
     * Shared by every subscription in `setupEvents`; each callback launches a new coroutine, so
     * the socket thread never runs handler work, and separate events are not ordered against each
     * other. `eventId` is ignored.
     */
    private val socketEventListener: SocketServiceEventListener = object : SocketServiceEventListener {
        override fun onEvent(event: Int, eventId: String?, payload: ByteArray?) {
            scope.launch {
                handleStageSocketEvent(event = event, payload = payload)
            }
        }
    }

    private val self: RtkSelfParticipant
        get() = selfController.self

    /**
     * Host permission used to gate granting, denying, kicking and fetching requests in
     * `onRoomJoined`; note that the subscription and event handling for `GET_STAGE_REQUESTS` read
     * `canAcceptRequests` instead.
     */
    private val canAcceptRequests: Boolean
        get() = self.permissions.host.canAcceptStageRequests

    /**
     * Pending requesters as participant objects, rebuilt in full by `refreshAccessRequests`;
     * `accessRequests` hands out a copy through `toSafeList`.
     */
    private val stageRequests = ReadHeavyMutableList<RtkRemoteParticipant>()
    override val accessRequests: List<RtkRemoteParticipant>
        get() = stageRequests.toSafeList()

    /**
     * In a webinar, every joined participant not `ON_STAGE` counts as a viewer, including those
     * who requested or were accepted; other meeting types always report an empty list.
     */
    override val viewers: List<RtkRemoteParticipant>
        get() = if (meetingType == RtkMeetingType.WEBINAR) {
            participantController.joinedParticipants.filter {
                it.stageStatus != StageStatus.ON_STAGE
            }
        } else {
            listOf()
        }

    /**
     * Registers the same listener for each stage event id; the requests-list subscription is made
     * only when self may accept requests at the time this runs, so a permission gained later does
     * not add it.
     */
    override fun setupEvents() {
        RtkLogger.info("StageController.using socket-service stage")

        socketService.subscribe(
            event = RoomSocketEvent.PEER_STAGE_STATUS_UPDATE.id,
            listener = socketEventListener,
        )
        if (self.permissions.host.canAcceptRequests) {
            socketService.subscribe(
                event = RoomSocketEvent.GET_STAGE_REQUESTS.id,
                listener = socketEventListener,
            )
        }
        socketService.subscribe(
            event = RoomSocketEvent.GET_STAGE_PEERS.id,
            listener = socketEventListener,
        )
        socketService.subscribe(
            event = RoomSocketEvent.GRANT_STAGE_REQUEST.id,
            listener = socketEventListener,
        )
        socketService.subscribe(
            event = RoomSocketEvent.DENY_STAGE_REQUEST.id,
            listener = socketEventListener,
        )
    }

    /**
     * Seeds self status from the join payload and, for hosts who can accept requests, pulls the
     * current request list before returning.
     */
    override fun onRoomJoined(
        peers: List<WebSocketMeetingPeerUser>,
        pinnedPeerId: String?,
        stageStatus: WebSocketStageStatus,
    ) {
        RtkLogger.info("StageController.onRoomJoined")
        // `forceUpdate` makes the listeners hear the first status even when it equals the default,
        // for example `onStageStatusUpdated(OFF_STAGE, OFF_STAGE)`.
        updateSelfStageStatusAndEmit(stageStatus = StageStatus.fromWebsocketStageStatus(stageStatus), forceUpdate = true)
        if (!canAcceptRequests) return
        // Blocks the calling thread until the request finishes, so `accessRequests` is filled when
        // this returns; a thrown request ends the block and leaves the list untouched.
        runBlocking(scope.coroutineContext) {
            val responseBytes = try {
                socketService.request(event = RoomSocketEvent.GET_STAGE_REQUESTS.id, payload = null)
            } catch (e: Exception) {
                RtkLogger.warn("StageController.onRoomJoined::failed to get stage requests", e)
                return@runBlocking
            }
            // A null response or a decode failure both become an empty response, which clears any
            // previously held requests.
            val response = responseBytes
                ?.let {
                    try {
                        GetStageRequestsResponse.ADAPTER.decode(it)
                    } catch (e: Exception) {
                        RtkLogger.warn("StageController.onRoomJoined::failed to decode GetStageRequestsResponse")
                        GetStageRequestsResponse(emptyList())
                    }
                } ?: GetStageRequestsResponse(emptyList())
            refreshAccessRequests(response.stage_requests)
            // Listeners hear about requests here only when at least one requester matched a joined
            // participant.
            if (accessRequests.isNotEmpty()) {
                emitEvent {
                    it.onStageAccessRequestsUpdated(accessRequests)
                }
            }
        }
    }

    override suspend fun requestAccess() {
        // skip if the access is already allowed
        RtkLogger.info("StageController.requestAccess")
        // With direct stage access no request is sent; status moves straight to
        // `ACCEPTED_TO_JOIN_STAGE`.
        if (self.permissions.miscellaneous.stageAccess == MediaPermission.ALLOWED) {
            updateSelfStageStatusAndEmit(StageStatus.ACCEPTED_TO_JOIN_STAGE)
            return
        }
        try {
            // Status becomes `REQUESTED_TO_JOIN_STAGE` only after `send` returns; if it throws,
            // status stays as it was and the error is only logged.
            socketService.send(event = RoomSocketEvent.REQUEST_STAGE_ACCESS.id, payload = null)
            updateSelfStageStatusAndEmit(StageStatus.REQUESTED_TO_JOIN_STAGE)
        } catch (e: Exception) {
            RtkLogger.error("StageController.requestAccess::socket request failed", e)
        }
    }

    /**
     * Host-only; an empty id list sends nothing. Local status of the requesters is left to the
     * later `PEER_STAGE_STATUS_UPDATE` events.
     */
    override suspend fun denyAccess(userIds: List<String>) {
        RtkLogger.info("StageController.denyAccess")
        if (!canAcceptRequests) {
            RtkLogger.error("StageController.unauthorized_rejectRequest")
            return
        }
        if (userIds.isEmpty()) return
        try {
            val bytes = DenyStageAccessRequest(user_ids = userIds).encode()
            socketService.send(event = RoomSocketEvent.DENY_STAGE_REQUEST.id, payload = bytes)
        } catch (e: Exception) {
            RtkLogger.error("StageController.denyAccess::socket request failed", e)
        }
    }

    /**
     * Same gating as `denyAccess`; the user ids are sent in the `peer_ids` field of the grant
     * message.
     */
    override suspend fun grantAccess(userIds: List<String>) {
        RtkLogger.info("StageController.grantAccess")
        if (!canAcceptRequests) {
            RtkLogger.error("RealtimeKitStage::unauthorized_acceptRequest")
            return
        }
        if (userIds.isEmpty()) return

        try {
            val bytes = GrantStageAccessRequest(peer_ids = userIds).encode()
            socketService.send(event = RoomSocketEvent.GRANT_STAGE_REQUEST.id, payload = bytes)
        } catch (e: Exception) {
            RtkLogger.error("StageController.grantAccess::socket request failed", e)
        }
    }

    /**
     * Sends `JOIN_STAGE` and then follows one of two paths: a webinar flips status and asks for
     * media producers, while a livestream first joins the socket room and the media room.
     */
    override suspend fun join() {
        RtkLogger.info("StageController.join")
        if (self.stageStatus == StageStatus.ON_STAGE) {
            RtkLogger.warn("StageController.join::self already ON_STAGE")
            return
        }
        try {
            socketService.send(event = RoomSocketEvent.JOIN_STAGE.id, payload = null)
            if (meetingType == RtkMeetingType.WEBINAR) {
                updateSelfStageStatusAndEmit(StageStatus.ON_STAGE)
                internalEventsEmitter.emitEvent {
                    it.createProducers()
                }
            } else if (meetingType == RtkMeetingType.LIVESTREAM) {
                // Status is set silently before joining the media room, then read again
                // afterwards, so one set of events carries whatever status stands once
                // `joinMediaRoomExt` returns; for example `OFF_STAGE` to `ON_STAGE` emits
                // `onStageStatusUpdated(OFF_STAGE, ON_STAGE)`, and if the status is back at its
                // old value nothing is emitted.
                selfController.joinSocketRoomExt()
                val oldStageStatus = self.stageStatus
                updateSelfStageStatusAndEmit(StageStatus.ON_STAGE, emit = false)
                roomNodeController.joinMediaRoomExt()
                val updatedStageStatus = self.stageStatus
                if (oldStageStatus != updatedStageStatus) {
                    emitEvent {
                        it.onStageStatusUpdated(
                            oldStatus = oldStageStatus,
                            newStatus = updatedStageStatus,
                        )
                    }
                    selfController.emitEvent {
                        it.onUpdate(participant = selfController.self)
                    }
                    participantController.triggerOnUpdate()
                }
                // After joining, the peer list is fetched again and handed to the participant
                // controller; a null or undecodable reply passes an empty list.
                val participantsList = getStagePeers()
                participantController.handleSocketPeers(participantsList)
            }
        } catch (e: Exception) {
            RtkLogger.error("StageController.join::socket request failed", e)
        }
    }

    override suspend fun leave() {
        RtkLogger.info("StageController.leave::")
        // Only a user who is on stage or accepted can leave; any other status just logs a warning.
        // Self is removed by sending its own `userId` in `LEAVE_STAGE`.
        if (self.stageStatus == StageStatus.ON_STAGE || self.stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE) {
            val bytes = LeaveStageRequest(peer_ids = listOf(self.userId)).encode()
            try {
                socketService.send(event = RoomSocketEvent.LEAVE_STAGE.id, payload = bytes)
                if (meetingType == RtkMeetingType.WEBINAR) {
                    RtkLogger.info("StageController.leave::webinar_stage")
                    // Media is turned off before the status becomes `OFF_STAGE`, so listeners see
                    // the new status only after publishing has stopped.
                    disableMediaProduction()
                    updateSelfStageStatusAndEmit(StageStatus.OFF_STAGE)
                } else if (meetingType == RtkMeetingType.LIVESTREAM) {
                    RtkLogger.info("StageController.leave::livestream_stage")
                    // Mirrors the livestream path in `join`: status is set silently, the media
                    // room is left with state "stageLeft", and events fire only if the status
                    // differs from the one read before.
                    val oldStageStatus = self.stageStatus
                    updateSelfStageStatusAndEmit(StageStatus.OFF_STAGE, emit = false)
                    roomNodeController.leaveMediaRoomExt("stageLeft")
                    val updatedStageStatus = self.stageStatus
                    if (oldStageStatus != updatedStageStatus) {
                        emitEvent {
                            it.onStageStatusUpdated(
                                oldStatus = oldStageStatus,
                                newStatus = updatedStageStatus,
                            )
                        }
                        selfController.emitEvent {
                            it.onUpdate(participant = selfController.self)
                        }
                        participantController.triggerOnUpdate()
                    }
                }
            } catch (e: Exception) {
                RtkLogger.error("StageController.leave::socket request failed", e)
            }
        } else {
            RtkLogger.warn("StageController.leave::self is currently ${self.stageStatus}")
        }
    }

    /**
     * Reuses the `LEAVE_STAGE` message with other users' ids; only hosts allowed to accept
     * requests may send it, and an empty list sends nothing.
     */
    override suspend fun kick(userIds: List<String>) {
        if (!canAcceptRequests) {
            RtkLogger.warn("StageController.kick::self not allowed to kick a participant")
            return
        }
        if (userIds.isEmpty()) return
        try {
            val bytes = LeaveStageRequest(peer_ids = userIds).encode()
            socketService.send(event = RoomSocketEvent.LEAVE_STAGE.id, bytes)
        } catch (e: Exception) {
            RtkLogger.error("StageController.kick::socket request failed", e)
        }
    }

    /**
     * No status check is made here; after a successful send, self becomes `OFF_STAGE` whatever
     * status it held.
     */
    override suspend fun cancelRequestAccess() {
        RtkLogger.info("StageController.cancelRequestAccess::")
        try {
            socketService.send(event = RoomSocketEvent.CANCEL_STAGE_REQUEST.id, payload = null)
            updateSelfStageStatusAndEmit(StageStatus.OFF_STAGE)
        } catch (e: Exception) {
            RtkLogger.error("StageController.cancelRequestAccess::socket request failed", e)
        }
    }

    /**
     * Runs on the scope coroutine started by the listener; ids without a branch are ignored.
     * Suspending grid refreshes are wrapped in `runBlocking` because this function does not
     * suspend.
     */
    private fun handleStageSocketEvent(event: Int, payload: ByteArray?) {
        when (event) {
            RoomSocketEvent.PEER_STAGE_STATUS_UPDATE.id -> {
                RtkLogger.info("StageController.handleStageSocketEvent::peer stage status update")
                if (payload == null) {
                    RtkLogger.warn("StageController.handleStageSocketEvent::peer stage status update::payload is null")
                    return
                }
                // A null payload, a decode failure or a missing `stage_type` each drop the event
                // after logging, with no state change.
                val stageUpdate = try {
                    PeerStatusUpdate.ADAPTER.decode(payload)
                } catch (e: Exception) {
                    RtkLogger.warn(
                        "StageController.handle PEER_STAGE_STATUS_UPDATE socket event::failed to decode PeerStatusUpdate",
                        e,
                    )
                    return
                }
                val stageStatus = stageUpdate.stage_type
                if (stageStatus == null) {
                    RtkLogger.warn("StageController.handle PEER_STAGE_STATUS_UPDATE socket event::stage status received is null")
                    return
                }

                val rtkStageStatus = toRtkStageStatus(stageStatus)

                // Updates about self take a separate path and never reach the participant
                // controller or the peer events below.
                if (stageUpdate.peer_id == self.id) {
                    handleSelfStageStatusUpdate(rtkStageStatus)
                    return
                }

                // A null result, for example for an unknown peer id, ends handling with no events.
                val statusUpdate = participantController.updatePeerStageStatus(
                    peerId = stageUpdate.peer_id,
                    updatedStageStatus = rtkStageStatus,
                ) ?: return

                val oldStageStatus = statusUpdate.oldStageStatus

                emitEvent {
                    it.onPeerStageStatusUpdated(
                        participant = statusUpdate.updatedPeer,
                        oldStatus = oldStageStatus,
                        newStatus = rtkStageStatus,
                    )
                }

                // The grid is refreshed when a peer reaches `ON_STAGE`, or when it reaches
                // `OFF_STAGE` from `ON_STAGE`; a change from `REQUESTED_TO_JOIN_STAGE` to
                // `OFF_STAGE` leaves the grid alone.
                when (rtkStageStatus) {
                    StageStatus.ON_STAGE -> {
                        runBlocking {
                            refreshGridParticipantsIfViewModeActive()
                        }
                    }

                    StageStatus.OFF_STAGE -> {
                        if (oldStageStatus == StageStatus.ON_STAGE) {
                            runBlocking {
                                refreshGridParticipantsIfViewModeActive()
                            }
                        }
                    }

                    // A new-request event fires only when the peer moves from `OFF_STAGE` to
                    // requested and self can accept requests, so a repeated request update does
                    // not trigger it again.
                    StageStatus.REQUESTED_TO_JOIN_STAGE -> {
                        if (oldStageStatus == StageStatus.OFF_STAGE && self.permissions.host.canAcceptRequests) {
                            emitEvent {
                                it.onNewStageAccessRequest(statusUpdate.updatedPeer)
                            }
                        }
                    }

                    else -> {}
                }
            }

            // The whole request list is replaced on every event and listeners are always notified,
            // even when the list is empty; an absent or undecodable payload clears it.
            RoomSocketEvent.GET_STAGE_REQUESTS.id -> {
                if (self.permissions.host.canAcceptRequests) {
                    RtkLogger.info("StageController.handleStageSocketEvent::stage requests updated")
                    val stageRequests = payload?.let {
                        try {
                            GetStageRequestsResponse.ADAPTER.decode(it)
                        } catch (e: Exception) {
                            RtkLogger.warn(
                                "StageController.handle GET_STAGE_REQUESTS socket event::failed to decode GetStageRequestsResponse",
                            )
                            GetStageRequestsResponse(emptyList())
                        }
                    } ?: GetStageRequestsResponse(emptyList())
                    refreshAccessRequests(stageRequests.stage_requests)
                    emitEvent {
                        it.onStageAccessRequestsUpdated(accessRequests)
                    }
                }
            }

            // The payload is not read; the event is treated as an answer to self's own request.
            RoomSocketEvent.GRANT_STAGE_REQUEST.id -> {
                // self does not have direct stage access
                if (self.permissions.miscellaneous.stageAccess != MediaPermission.ALLOWED) {
                    updateSelfStageStatusAndEmit(StageStatus.ACCEPTED_TO_JOIN_STAGE)
                    emitEvent {
                        it.onStageAccessRequestAccepted()
                    }
                }
            }

            RoomSocketEvent.DENY_STAGE_REQUEST.id -> {
                // self does not have direct stage access
                if (self.permissions.miscellaneous.stageAccess != MediaPermission.ALLOWED) {
                    updateSelfStageStatusAndEmit(StageStatus.OFF_STAGE)
                    emitEvent {
                        it.onStageAccessRequestRejected()
                    }
                }
            }
        }
    }

    /**
     * Central status writer. Without `forceUpdate`, setting the status already held does nothing.
     * With `emit = false` only the field changes, and the caller must emit on its own, as the
     * livestream join and leave paths do.
     */
    private fun updateSelfStageStatusAndEmit(
        stageStatus: StageStatus,
        forceUpdate: Boolean = false,
        emit: Boolean = true,
    ) {
        val oldStageStatus = self.stageStatus
        if (oldStageStatus != stageStatus || forceUpdate) {
            self._stageStatus = stageStatus
            if (emit) {
                emitEvent {
                    it.onStageStatusUpdated(
                        oldStatus = oldStageStatus,
                        newStatus = stageStatus,
                    )
                }
                selfController.emitEvent {
                    it.onUpdate(participant = selfController.self)
                }
                // send an on-update event on stage & self updates
                participantController.triggerOnUpdate()
            }
        }
    }

    /**
     * Applies a status pushed by the server for self. In a webinar the new status is stored at
     * once; in a livestream only a move to `OFF_STAGE` changes local state, and other statuses are
     * handled by `join` and `leave`.
     */
    private fun handleSelfStageStatusUpdate(updatedStageStatus: StageStatus) {
        // Captured before any write, because in a webinar the status is updated on the next lines
        // and would then always match.
        val sameStageStatus = self.stageStatus == updatedStageStatus
        if (meetingType == RtkMeetingType.WEBINAR) {
            // set the updated stage-status in webinar, for livestream it is controlled in join/leave
            updateSelfStageStatusAndEmit(updatedStageStatus)
        }
        // Even in a livestream, where status is not stored here, an `ON_STAGE` update still
        // refreshes the grid.
        if (updatedStageStatus == StageStatus.ON_STAGE) {
            runBlocking {
                refreshGridParticipantsIfViewModeActive()
            }
        } else if (updatedStageStatus == StageStatus.OFF_STAGE) {
            // A webinar repeat of `OFF_STAGE` still refreshes the grid, but media is disabled and
            // `onRemovedFromStage` is sent only on a real change.
            if (meetingType == RtkMeetingType.WEBINAR) {
                if (!sameStageStatus) {
                    disableMediaProduction()
                }
                runBlocking {
                    refreshGridParticipantsIfViewModeActive()
                }
                if (!sameStageStatus) {
                    emitEvent {
                        it.onRemovedFromStage()
                    }
                }
            } else if (meetingType == RtkMeetingType.LIVESTREAM) {
                // For a livestream, an `OFF_STAGE` update when already off stage is dropped before
                // any media-room call or event.
                if (sameStageStatus) {
                    return
                }

                // Same silent-set, leave, compare sequence as `leave`, but the suspending
                // `leaveMediaRoomExt` is wrapped in `runBlocking`; `onRemovedFromStage` fires
                // whether or not the compare emits.
                val oldStageStatus = self.stageStatus
                updateSelfStageStatusAndEmit(StageStatus.OFF_STAGE, emit = false)
                runBlocking {
                    roomNodeController.leaveMediaRoomExt(state = "stageLeft")
                }
                val updatedStageStatus = self.stageStatus
                if (oldStageStatus != updatedStageStatus) {
                    emitEvent {
                        it.onStageStatusUpdated(
                            oldStatus = oldStageStatus,
                            newStatus = updatedStageStatus,
                        )
                    }
                    selfController.emitEvent {
                        it.onUpdate(participant = selfController.self)
                    }
                    // send an on-update event on stage & self updates
                    participantController.triggerOnUpdate()
                }

                emitEvent {
                    it.onRemovedFromStage()
                }
            }
        }
    }

    /**
     * Requests whose peer id does not match a joined participant are skipped; for example three
     * requests with one unknown id leave two entries. The list is cleared first, so readers may
     * see it briefly empty.
     */
    private fun refreshAccessRequests(updatedStageRequests: List<StageRequest>) {
        stageRequests.clear()
        updatedStageRequests.forEach { stageRequest ->
            val peer = participantController.joinedParticipants.find { it.id == stageRequest.peer_id } ?: return@forEach
            stageRequests.add(peer)
        }
    }

    /**
     * The grid is rebuilt only when the participant controller reports page 0; other pages are
     * left as they are.
     */
    private suspend fun refreshGridParticipantsIfViewModeActive() {
        if (participantController.getCurrentPageNumber() == 0) {
            participantController.refreshGridParticipants()
        }
    }

    /**
     * Turns off self audio, video and screen share with empty callbacks, then stops audio and
     * video through the media utils.
     */
    private fun disableMediaProduction() {
        self.disableAudio {
        }
        self.disableVideo {
        }
        self.disableScreenShare {
        }

        mediaUtils.stopAudio()
        mediaUtils.stopVideo()
    }

    /**
     * Any request exception reaches the caller, which in `join` is the surrounding catch; a null
     * reply or a decode failure returns an empty list.
     */
    private suspend fun getStagePeers(): List<Peer> {
        val result = socketService.request(RoomSocketEvent.GET_ROOM_PEERS_INFO.id, null)
        if (result == null) {
            RtkLogger.warn("StageController.getStagePeers::socket response is null")
            return emptyList()
        }
        return try {
            RoomPeersInfoResponse.ADAPTER.decode(result).peers
        } catch (e: Exception) {
            RtkLogger.warn("StageController.getStagePeers::decode RoomPeersInfoResponse failed")
            emptyList()
        }
    }
    companion object {
        /**
         * Maps the socket stage type onto the local status; any value not listed, such as an
         * unknown stage type, is treated as `OFF_STAGE`.
         */
        private fun toRtkStageStatus(stageStatus: StageType): StageStatus {
            return when (stageStatus) {
                StageType.STAGE_TYPE_ON_STAGE -> StageStatus.ON_STAGE
                StageType.STAGE_TYPE_APPROVED_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
                StageType.STAGE_TYPE_REQUESTED_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
                else -> StageStatus.OFF_STAGE
            }
        }
    }
}
