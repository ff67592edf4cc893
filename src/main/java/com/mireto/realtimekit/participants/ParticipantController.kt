/*
 * Tracks the remote participants of a meeting and decides which of them are rendered on the
 * current grid page. Room socket events and direct calls feed onPeerJoined and onPeerLeft, which
 * keep joinedParticipants and hiddenParticipants (hidden peers and recorders) in step. Page 0 is
 * filled from selected peers first and then backfilled from eligible joined peers, while later
 * pages are slices of the join order. Page 0 grid updates pass through a 100 ms debounce before
 * activeParticipants is rebuilt and GridState yields the peers to activate or deactivate on the
 * room node controller. selfParticipant and waitlistController are lateinit and must be assigned
 * before peer events arrive, and list-level events are dropped until self has joined the room.
 */
package com.mireto.realtimekit.participants

import com.mireto.realtimekit.RtkMeetingParticipant
import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.EventMulticaster
import com.mireto.realtimekit.events.IEventController
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.events.RtkEventType
import com.mireto.realtimekit.host.IHostController
import com.mireto.realtimekit.media.IRoomNodeController
import com.mireto.realtimekit.media.MediaRoomController
import com.mireto.realtimekit.media.sfu.RtkSelectedPeers
import com.mireto.realtimekit.models.RtkMeetingType
import com.mireto.realtimekit.network.info.ParticipantInfo
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.platform.IRtkVideoUtils
import com.mireto.realtimekit.platform.VideoView
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.MeetingPeerFlags
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.MeetingPeerMetadata
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketRecorderType
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus
import com.mireto.realtimekit.socket.handlers.RoomSocketHandler
import com.mireto.realtimekit.socket.handlers.toWebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.handlers.RoomStateSocketEvent
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.utils.JsonUtils.toJsonObject
import com.mireto.realtimekit.utils.ReadHeavyMutableList
import com.mireto.realtimekit.utils.WriteHeavyMutableList
import com.mireto.realtimekit.waitingroom.BaseWaitlistController
import com.shepeliev.webrtckmp.VideoTrack

import java.util.concurrent.CancellationException

import kotlin.math.ceil
import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import socket.room.Peer
import socket.room.StageType
import com.mireto.realtimekit.socket.handlers.RoomPeerInfo
import kotlinx.coroutines.coroutineScope


/**
 * True only for a status other than OFF_STAGE that differs from the stored one, so a repeated join
 * never moves a known peer off stage: stored REQUESTED_TO_JOIN_STAGE with incoming ON_STAGE gives
 * true, and any incoming OFF_STAGE gives false.
 */
fun shouldReconcileStageStatus(incoming: StageStatus, existing: StageStatus): Boolean {
    return incoming != StageStatus.OFF_STAGE && incoming != existing
}

/**
 * A room peer is skipped when it is self, already in existingIds, or still waitlisted;
 * handleRoomSocketServiceEvent passes an empty set so that known peers still reach onPeerJoined
 * for stage reconciliation.
 */
fun shouldSkipRoomPeer(peerInfo: RoomPeerInfo, selfId: String, existingIds: Set<String>): Boolean {
    return peerInfo.peerId == selfId || existingIds.contains(peerInfo.peerId) || peerInfo.waitlisted
}

/**
 * True when the id is absent from the snapshot; with the set built in handleRoomJoined that means
 * the peer is neither a joined nor a hidden participant.
 */
fun isMediaOnlyPeer(peerId: String, socketSnapshotIds: Set<String>): Boolean {
    return !socketSnapshotIds.contains(peerId)
}

// Selected peers come first, then the remaining eligible peers, up to maxPeerOnScreen; self is never included.
fun buildPage0PeerList(
    selfId: String,
    selectedPeerIds: List<String>,
    eligibleParticipantIds: Set<String>,
    maxPeerOnScreen: Int
): List<String> {
    // Worked example: self s, selected [a, s, x], eligible {b, a, c}, limit 2; the first loop
    // keeps a (s is self, x is not eligible), the second skips a and adds b, giving [a, b]. A
    // limit of zero or less returns an empty list.
    val result = mutableListOf<String>()
    for (peerId in selectedPeerIds) {
        if (result.size >= maxPeerOnScreen) {
            break
        }
        if (peerId != selfId && eligibleParticipantIds.contains(peerId)) {
            result.add(peerId)
        }
    }
    if (result.size < maxPeerOnScreen) {
        // The snapshot is taken once before backfilling, which is enough because a set holds each
        // eligible id only once.
        val alreadySelected = result.toSet()
        // Backfill follows the iteration order of the given set; buildBackfilledParticipantList
        // passes one made with toSet, which keeps join order.
        for (peerId in eligibleParticipantIds) {
            if (result.size >= maxPeerOnScreen) {
                return result
            }
            if (peerId != selfId && !alreadySelected.contains(peerId)) {
                result.add(peerId)
            }
        }
    }
    return result
}

/**
 * Class responsible for propagating participant based events and operations
 *
 * Not responsible for local track operations like mic, camera (that is handled by the local user)
 **/
internal class ParticipantController(
    private val participantInfo: ParticipantInfo,
    private val videoUtils: IRtkVideoUtils?,
    private val hostController: IHostController,
    private val roomNodeController: IRoomNodeController,
    private val scope: CoroutineScope,
    private val eventController: IEventController,
    private val meetingType: RtkMeetingType,
    private val roomSocketHandler: RoomSocketHandler,
    private val participantUpdateMulticaster: EventMulticaster<String, RtkParticipantUpdateListener>,
) : EventEmitter<RtkParticipantsEventListener>(), IParticipantController, InternalEvents {
    /**
     * emitEvent and triggerOnUpdate read this to build RtkParticipants, and
     * handleSocketServiceRoomJoined uses it for the waitlist prefetch, so it must be assigned
     * before any of them runs.
     */
    internal lateinit var waitlistController: BaseWaitlistController

    /**
     * Every visible remote participant in join order; hidden peers and recorders never enter it,
     * and grid, paging and pin lookups all search it by id.
     */
    internal val joinedParticipants: WriteHeavyMutableList<RtkRemoteParticipant> =
        WriteHeavyMutableList()
    /**
     * The participants of the grid page currently shown, replaced wholesale by
     * executeUpdateActiveParticipants and processNewPage rather than edited in place.
     */
    internal val activeParticipants: ReadHeavyMutableList<RtkRemoteParticipant> =
        ReadHeavyMutableList()

    // hiddenParticipants are the ones who are either recorders or hiddenParticipants
    // shouldn't be shown to the users
    private val hiddenParticipants: ReadHeavyMutableList<RtkRemoteParticipant> =
        ReadHeavyMutableList()
    /**
     * Most handlers read its id directly and would throw while it is unset; only the self
     * property, the active speaker subscription and the runCatching calls in onPinPeer tolerate
     * that.
     */
    internal lateinit var selfParticipant: RtkSelfParticipant
    internal val broadcastRateLimiter = ParticipantsBroadcastRateLimiter()
    /**
     * Grid bookkeeping used to compute activation and deactivation diffs; its activeParticipantIds
     * and pendingActivations are read directly here.
     */
    private val gridState = GridState()

    /**
     * Feeds page 0 ordering through peers, later pages through compulsoryPeers, and active speaker
     * changes through its activeSpeakerId flow.
     */
    private val selectedPeers = RtkSelectedPeers()
    /**
     * May hold the id of a peer that has not joined; pinnedParticipant then resolves to null, and
     * the next page 0 build clears any pin outside the eligible pool.
     */
    private var pinnedParticipantId: String? = null
    internal var activeSpeakerId: String? = null
    /**
     * Starts with zero pages on page 0; updatePageCount is its only writer.
     */
    private var gridPagesInfo: GridInfo = GridInfo(0, 0, false, false)
    /**
     * MainScope runs on the main dispatcher, so per-participant listener callbacks run there
     * rather than in the injected scope.
     */
    private val mainScope = MainScope()

    // Batching support
    private var pendingUpdateParams: Pair<List<String>, Boolean>? = null
    private var updateActiveParticipantsJob: Job? = null

    /**
     * Recomputed on every read, and selects by the presence of a screen-share track, not by the
     * _screenShareEnabled flag that the screen-share handlers set.
     */
    internal val screenShareParticipants: List<RtkRemoteParticipant>
        get() = joinedParticipants.filter { participant -> participant._screenShareTrack != null }

    internal val pinnedParticipant: RtkRemoteParticipant?
        get() = joinedParticipants.find { it.id == pinnedParticipantId }

    /**
     * Lets callers probe for self without triggering the exception an unset lateinit throws.
     */
    internal val self: RtkSelfParticipant?
        get() = if (::selfParticipant.isInitialized) selfParticipant else null
    /**
     * Only read by onSelectedPeers, which acts only while it equals 0.
     */
    private var requestedPageNumber = 0

    /**
     * Collection starts at construction, before selfParticipant is assigned.
     */
    init {
        subscribeToMeetingRoomEvents()
    }


    override fun getCurrentActiveGridParticipants(): Set<String> {
        // Returns a new set, so callers cannot change the grid state through it.
        return gridState.activeParticipantIds.toMutableSet()
    }

    override fun getCurrentPageNumber(): Int {
        return gridPagesInfo.currentPageNumber
    }

    //////////////////////////////// Internal ///////////////////////////////////
    internal fun releaseListeners() {
        // Clears only the per-participant update listeners; listeners registered through the
        // EventEmitter side are kept.
        participantUpdateMulticaster.clearAll()
    }


    private fun subscribeToMeetingRoomEvents() {
        // Room events are collected in scope for the controller's lifetime;
        // handleRoomSocketServiceEvent reads selfParticipant, so self must be set before the first
        // event is delivered.
        roomSocketHandler.roomEvents.onEach(::handleRoomSocketServiceEvent).launchIn(scope)

        // Speaker changes that arrive before selfParticipant is set are dropped, not replayed
        // later.
        selectedPeers.activeSpeakerId.onEach { activeSpeakerId ->
            if (!this::selfParticipant.isInitialized) return@onEach

            this.onHiveActiveSpeakerChanged(activeSpeakerId)
        }.launchIn(scope)
    }

    ///////////////////// VIDEO RENDERING //////////////////////
    override fun getVideoView(rtkMeetingParticipant: RtkMeetingParticipant): VideoView? {
        // Returns null without logging when no video utilities were supplied, unlike
        // getScreenShareView.
        return videoUtils?.getVideoView(rtkMeetingParticipant)
    }

    override fun getScreenShareView(rtkMeetingParticipant: RtkMeetingParticipant): VideoView? {
    return videoUtils?.getScreenShareView(rtkMeetingParticipant) ?: run {
      RtkLogger.error("ParticipantController::getScreenShareView::videoUtils is null")
      null
    }
  }

    /**
     * Self and peers that fail conversion are dropped, hidden peers and recorders are parked, a
     * new visible peer is appended and may trigger a pending activation and grid refresh, and a
     * known peer only has its stage status reconciled.
     */
    internal fun onPeerJoined(meetingPeerUser: WebSocketMeetingPeerUser) {
        if (meetingPeerUser.id == selfParticipant.id) return

        val newJoinedParticipant = WebSocketMeetingPeerUser.toRtkRemoteParticipant(
            meetingPeerUser,
            selfParticipant,
            this,
            hostController
        ) ?: return

        // Hidden peers and recorders are kept apart and never get join events or grid slots.
        if ((newJoinedParticipant.flags.hiddenParticipant || newJoinedParticipant.flags.recorder)
            && newJoinedParticipant.id != selfParticipant.id
        ) {
            hiddenParticipants.add(newJoinedParticipant)
            return
        }
        // A peer already held as hidden stays hidden even if a later join for it carries no hidden
        // flags.
        if (hiddenParticipants.any { participant -> participant.id == newJoinedParticipant.id }) {
            RtkLogger.debug("ParticipantController::onPeerJoined::skipped_hidden::" + newJoinedParticipant.id)
            return
        }

        val existingParticipant =
            joinedParticipants.find { participant -> participant.id == newJoinedParticipant.id }

        if (existingParticipant == null) {
            joinedParticipants.add(newJoinedParticipant)
            // The grid asked for this peer before it had joined, so it is activated now; on
            // failure it is logged and marked activated with the same call as on success.
            if (gridState.pendingActivations.contains(newJoinedParticipant.id)) {
                scope.launch {
                    try {
                        roomNodeController.activatePeers(listOf(newJoinedParticipant.id))
                        gridState.markPeerActivated(newJoinedParticipant.id)
                        RtkLogger.debug("ParticipantController::onPeerJoined::activated_pending_peer::${newJoinedParticipant.id}")
                    } catch (e: Exception) {
                        RtkLogger.error("ParticipantController::onPeerJoined::activation_failed::${newJoinedParticipant.id}", e)
                        gridState.markPeerActivated(newJoinedParticipant.id)
                    }
                }
            }
        } else {
            // For a known peer only the stage status is taken from the new copy; its other fields
            // are discarded.
            val updatedStageStatus =
                StageStatus.fromWebsocketStageStatus(meetingPeerUser.stageStatus)
            if (shouldReconcileStageStatus(updatedStageStatus, existingParticipant.stageStatus)) {
                existingParticipant._stageStatus = updatedStageStatus
                RtkLogger.debug("ParticipantController::onPeerJoined::updated_stage_status::${newJoinedParticipant.id}::${existingParticipant.stageStatus}")
                scope.launch { refreshGridParticipants(force = false) }
            }
        }
        // Page count, the join event and grid refresh happen only for a peer that was new.
        if (existingParticipant == null) {
            updatePageCount()
            emitEvent { listener -> listener.onParticipantJoin(newJoinedParticipant) }
            val currentPageNumber = getCurrentPageNumber()
            // On page 0 the backfilled grid is rebuilt; on a later page it is recomputed only when
            // the page has a free slot, e.g. 3 active with a page size of 6.
            when (currentPageNumber) {
                0 -> {
                    scope.launch { refreshGridParticipants(force = false) }
                }

                else -> {
                    if (activeParticipants.size < participantInfo.presetInfo.gridInfo.maxParticipantsPerPage) {
                        scope.launch { setPage(currentPageNumber) }
                    }
                }
            }
        }
    }


    /**
     * Removes a visible peer, tearing down its screen share, pin and view, then recomputes the
     * page and emits the leave event; hidden peers are removed silently.
     */
    internal fun onPeerLeft(peerId: String) {
        if (peerId == selfParticipant.id) return

        val leftParticipant = joinedParticipants.find { participant -> participant.id == peerId }

        // The && short-circuits, so the hidden list is searched and pruned only when the peer is
        // not a joined participant.
        val isHiddenParticipantRemoved: Boolean =
            leftParticipant == null && hiddenParticipants.removeAll { participant -> participant.id == peerId } // if hidden participant is removed then do nothing

        // Read before any list changes, so it tells whether the leaver was in the grid while page
        // 0 is shown.
        val leftParticipantWasOnStage = activeParticipants.any { participant -> participant.id == leftParticipant?.id } && getCurrentPageNumber() == 0

        if (isHiddenParticipantRemoved || leftParticipant == null) return

        // if a screenShare was left, remove it and destroy its view
        if (leftParticipant._screenShareTrack != null) {
            videoUtils?.destroyScreenShare(leftParticipant)
            emitEvent { listener -> listener.onScreenShareUpdate(leftParticipant, false) }
        }

        // if the pinned participant left, unpin it
        if (leftParticipant.id == this.pinnedParticipantId && this.pinnedParticipantId != null) {
            val unpinnedParticipant =
                joinedParticipants.find { participant -> participant.id == pinnedParticipantId }
            this.pinnedParticipantId = null
            if (unpinnedParticipant != null) {
                dispatchParticipantUpdate(unpinnedParticipant.id) { it.onUnpinned(unpinnedParticipant) }
                emitEvent { listener -> listener.onParticipantUnpinned(unpinnedParticipant) }
            }
        }

        leftParticipant.let {
            joinedParticipants.remove(it)
            videoUtils?.destroyView(it)
        }

        // activeParticipants is not rebuilt until setPage runs, so this still sees the leaver if
        // it was on the current page.
        val participantWasOnStage: Boolean =
            activeParticipants.any { participantIt -> participantIt.id == leftParticipant.id }
        // Recounts pages with one fewer participant while keeping the current page number.
        updatePageCount()
        val currentPageNumber = getCurrentPageNumber()
        val shouldTakeBackRequestedToJoinStageParticipant: Boolean =
            participantWasOnStage && joinedParticipants.size < participantInfo.presetInfo.gridInfo.maxParticipantsPerPage
        // Example with 6 per page: a peer shown on page 1 leaving and bringing the total to 5
        // sends the view back to page 0; otherwise the current page is recomputed to close the
        // gap.
        val shouldGoToPreviousPage: Boolean =
            currentPageNumber == 1 && shouldTakeBackRequestedToJoinStageParticipant
        when {
            shouldGoToPreviousPage ->  scope.launch { setPage(newPageNumber = 0) }

            participantWasOnStage -> scope.launch { setPage(newPageNumber = currentPageNumber) }
          else -> scope.launch { setPage(newPageNumber = currentPageNumber) }
        }

        emitEvent { listener -> listener.onParticipantLeave(leftParticipant) }

        // A leaver from the page 0 grid, or any leave while on page 0, also rebuilds the
        // backfilled list so its slot is refilled.
        if (leftParticipantWasOnStage || getCurrentPageNumber() == 0) {
            scope.launch { refreshGridParticipants(false) }
        }
    }


    /**
     * Recomputes page count and navigation flags for the given page, which defaults to the current
     * one; processNewPage passes the page being moved to.
     */
    private fun updatePageCount(currentPageNumber: Int = getCurrentPageNumber()) {
        val totalParticipantCount = joinedParticipants.size
        val isWebinar = meetingType == RtkMeetingType.WEBINAR
        // Page 0 is the backfilled view and later pages are join-order slices, hence the extra
        // page: with 6 per page, 5 participants give 1 page, 6 give ceil(6/6)+1 = 2 and 13 give
        // ceil(13/6)+1 = 4; a webinar always has 1 page and no next or previous.
        val totalNumberOfPages =
            when {
                totalParticipantCount < participantInfo.presetInfo.gridInfo.maxParticipantsPerPage || isWebinar -> 1 // not more than one page is needed if the participants fit on one page or in case of webinar
                else -> ceil(joinedParticipants.size.toFloat() / participantInfo.presetInfo.gridInfo.maxParticipantsPerPage)
                    .toInt() + 1
            }
        val newGridPagesInfo = gridPagesInfo.copy(
            pageCount = totalNumberOfPages,
            currentPageNumber = currentPageNumber,
            isNextPagePossible = currentPageNumber < totalNumberOfPages - 1 && !isWebinar,
            isPreviousPagePossible = currentPageNumber > 0 && !isWebinar
        )
        // GridInfo is compared by value, so an unchanged result keeps the existing instance.
        if (newGridPagesInfo != gridPagesInfo) {
            this.gridPagesInfo = newGridPagesInfo
        }
    }

    /**
     * Unknown peers are logged and ignored, as in the other mute and unmute handlers below.
     */
    internal fun onPeerAudioMuted(peerId: String) {
        val participant =
            joinedParticipants.find { remoteParticipant -> remoteParticipant.id == peerId }
        if (participant == null) {
            RtkLogger.warn("ParticipantController::onPeerAudioMuted::joinedParticipant with peerId $peerId not found")
            return
        }
        // Set before onAudioUpdate, which hands participant.audioEnabled to the listeners.
        participant._audioEnabled = false
        onAudioUpdate(participant)
    }

    internal fun onPeerAudioUnmuted(peerId: String) {
        val participant =
            joinedParticipants.find { remoteParticipant -> remoteParticipant.id == peerId }
        if (participant == null) {
            RtkLogger.warn("ParticipantController::onPeerAudioUnmuted::joinedParticipant with peerId $peerId not found")
            return
        }
        participant._audioEnabled = true
        onAudioUpdate(participant)
    }

    fun onPeerVideoMuted(peerId: String) {
        val participant =
            joinedParticipants.find { remoteParticipant -> remoteParticipant.id == peerId }
        if (participant == null) {
            RtkLogger.warn("ParticipantController::onPeerVideoMuted::joinedParticipant with peerId $peerId not found")
            return
        }
        participant._videoEnabled = false
        // The rendered view is destroyed when video stops; the unmute handlers below do not
        // rebuild it.
        videoUtils?.destroyView(participant)
        onVideoUpdate(participant)
    }

    fun onPeerVideoUnmuted(peerId: String) {
        val participant =
            joinedParticipants.find { remoteParticipant -> remoteParticipant.id == peerId }
        if (participant == null) {
            RtkLogger.warn("ParticipantController::onPeerVideoUnmuted::joinedParticipant with peerId $peerId not found")
            return
        }
        participant._videoEnabled = true
        onVideoUpdate(participant)
    }


    /**
     * Same path as onPeerVideoMuted for a participant already in hand, without a lookup in
     * joinedParticipants.
     */
    override fun onParticipantVideoMuted(participant: RtkRemoteParticipant) {
        participant._videoEnabled = false
        // remove video view
        videoUtils?.destroyView(participant)
        onVideoUpdate(participant)
    }

    override fun onParticipantVideoUnmuted(
        participant: RtkRemoteParticipant,
        videoTrack: VideoTrack
    ) {
        // The track is stored before onVideoUpdate so listeners that render on the callback find
        // it.
        participant._videoEnabled = true
        participant._videoTrack = videoTrack
        onVideoUpdate(participant)
    }


    /**
     * null only unpins; a blank id is logged and ignored without unpinning; any other id first
     * clears the current pin, then pins self through its controller or records the remote id.
     */
    internal fun onPinPeer(pinnedPeerId: String?) {
        RtkLogger.debug("ParticipantController::onPinPeer")
        // Unpins either self or the remote pin, not both: when self is pinned the stored remote id
        // is left unchanged. runCatching treats an unset selfParticipant as not pinned.
        fun setCurrentPeerAsNotPinned() {
            val isSelfPinned = runCatching { selfParticipant.isPinned }.getOrDefault(false)
            if (isSelfPinned) selfParticipant.selfController.onUnpinned()
            else {
                pinnedParticipantId?.let { currentPinnedPeerId ->
                    RtkLogger.debug("ParticipantController::setCurrentPeerAsNotPinned::$currentPinnedPeerId")
                    val oldPinnedParticipant =
                        joinedParticipants.toSafeList()
                            .find { participant -> participant.id == currentPinnedPeerId }
                    // A stored id whose participant has already left is cleared without events.
                    if (oldPinnedParticipant != null) {
                        pinnedParticipantId = null
                        dispatchParticipantUpdate(oldPinnedParticipant.id) {
                            it.onUnpinned(
                                oldPinnedParticipant
                            )
                        }
                        emitEvent { listener -> listener.onParticipantUnpinned(oldPinnedParticipant) }
                    } else pinnedParticipantId = null

                }

            }
        }

        when {
            pinnedPeerId == null -> setCurrentPeerAsNotPinned()
            else -> {
                if (pinnedPeerId.isBlank()) return RtkLogger.error("ParticipantController::onPinPeer::received blank peerId")
                setCurrentPeerAsNotPinned()
                // runCatching treats an unset selfParticipant as not being the pinned peer.
                val isSelfPinned = runCatching { pinnedPeerId == selfParticipant.id }.getOrDefault(false)
                if (isSelfPinned) selfParticipant.selfController.onPinned()
                else {
                    // The id is stored even when the peer has not joined; pin events fire only for
                    // a joined peer, but activation is requested either way.
                    pinnedParticipantId = pinnedPeerId
                    val newPinnedParticipant =
                        joinedParticipants.find { participant -> participant.id == pinnedPeerId }
                    if (newPinnedParticipant != null) {
                        dispatchParticipantUpdate(newPinnedParticipant.id) {
                            it.onPinned(
                                newPinnedParticipant
                            )
                        }
                        emitEvent { listener -> listener.onParticipantPinned(newPinnedParticipant) }
                    }
                    // Activation is launched and not awaited, so pin events can reach listeners
                    // before the media activation has completed.
                    scope.launch { roomNodeController.activatePeers(listOf(pinnedPeerId)) }
                }
            }
        }
    }

    /**
     * Unknown ids are logged and leave activeSpeakerId unchanged.
     */
    private fun onActiveSpeaker(id: String) {
        RtkLogger.debug("ParticipantController::onActiveSpeaker::")
        val activeParticipant =
            joinedParticipants.find { remoteParticipant -> remoteParticipant.id == id }
        if (activeParticipant != null) {
            activeSpeakerId = activeParticipant.id
            emitEvent { participantsEventListener ->
                participantsEventListener.onActiveSpeakerChanged(
                    activeParticipant
                )
            }
        } else {
            RtkLogger.warn("ParticipantController::onActiveSpeaker::did not find active")
        }
    }

    private fun onNoActiveSpeaker() {
        RtkLogger.debug("ParticipantController::onNoActiveSpeaker::")
        activeSpeakerId = null
        emitEvent { participantsEventListener -> participantsEventListener.onActiveSpeakerChanged(null) }
    }

    /**
     * Null and blank ids both mean there is no active speaker.
     */
    private fun onHiveActiveSpeakerChanged(activeSpeakerId: String?) {
        if (!activeSpeakerId.isNullOrBlank()) this.onActiveSpeaker(activeSpeakerId)
        else onNoActiveSpeaker()
    }

    /**
     * Collects the ids of joined and hidden participants and runs the media-only check for each
     * non-self peer against that set.
     */
    override fun handleRoomJoined(peers: List<WebSocketMeetingPeerUser>) {
        val participantSet: HashSet<String> = HashSet()
        val currentParticipantIds: MutableList<String> =
            ArrayList(joinedParticipants.map { participant -> participant.id } + hiddenParticipants.map { hiddenParticipant -> hiddenParticipant.id })
        participantSet.addAll(currentParticipantIds)

        peers.forEach { participantInfo ->
            if (participantInfo.id != selfParticipant.id) {
                isMediaOnlyPeer(participantInfo.id, participantSet)
            }
        }
    }

    /**
     * Only on page 0: regular peers get priorities 1, 2, … by position and compulsory peers -1,
     * -2, …; e.g. [a, b] with compulsory [c] gives (a,1), (b,2), (c,-1). Nothing is sent when both
     * lists are empty, and refresh takes the interface default.
     */
    internal fun onSelectedPeers(peerIds: List<String>, compulsoryPeers: List<String>?, ) {
        if (requestedPageNumber == 0) {
            val peerWithPriorities = peerIds.mapIndexed { index, id ->
                PeerWithPriority(id, index + 1)
            }.toMutableList()

            // add compulsory peers in peer set with compulsory priority
            val compulsoryPeersWithPriorities = compulsoryPeers?.mapIndexed { index, id ->
                PeerWithPriority(id, -(index + 1))
            } ?: emptyList()

            peerWithPriorities.addAll(compulsoryPeersWithPriorities)

            if (peerWithPriorities.isNotEmpty()) updateActiveParticipantsWithPriorities(
                peersWithPriority = peerWithPriorities,
            )
        }
    }


    /**
     * Each entry is added to selectedPeers in order; the grid is rebuilt only when refresh is set.
     */
    override fun updateActiveParticipantsWithPriorities(
        peersWithPriority: List<PeerWithPriority>,
        refresh: Boolean
    ) {
        peersWithPriority.forEach { (peerId, priority) ->
            selectedPeers.add(peerId, priority)
        }
        if (refresh) {
            scope.launch { refreshGridParticipants(force = false) }
        }
    }

    /**
     * Each call replaces the pending arguments and cancels the scheduled job, so three calls 30 ms
     * apart produce one execution 100 ms after the last, with the last call's arguments. Returns
     * before the update runs.
     */
    override suspend fun updateActiveParticipants(
        peerIds: List<String>,
        force: Boolean
    ) {
        // Store the latest update parameters
        pendingUpdateParams = Pair(peerIds, force)

        // Cancel any existing debounced job
        updateActiveParticipantsJob?.cancel()

        // Schedule a new debounced execution
        updateActiveParticipantsJob = scope.launch {
            delay(100.milliseconds) // Debounce minimum updateActiveParticipants to 100ms

            // Execute with the latest parameters when timer expires
            pendingUpdateParams?.let { (latestPeerIds, latestImposePeerSet) ->
                executeUpdateActiveParticipants(latestPeerIds, latestImposePeerSet)
            }

            // Clear pending parameters after execution
            pendingUpdateParams = null
        }
    }

    /**
     * Rebuilds activeParticipants in peerIds order, recounts pages, updates GridState, emits
     * onActiveParticipantsChanged when the id set changed, then runs the activation diff.
     */
    private suspend fun executeUpdateActiveParticipants(
        peerIds: List<String>,
        force: Boolean
    ) {
        val oldActiveIds = activeParticipants.toSafeList().map { p -> p.id }.toSet()
        // newActiveIds keeps ids with no joined participant, so GridState receives them even
        // though activeParticipants drops them.
        val newActiveIds = peerIds.toSet()

        // Build activeParticipants list and maintain join order
        activeParticipants.clear()

        // Add participants in the order they appear in peerIds (join order)
        peerIds.forEach { peerId ->
            joinedParticipants.find { it.id == peerId }?.let { participant ->
                activeParticipants.add(participant)
            }
        }

        updatePageCount()

        // force discards GridState's previous contents before the new ids are applied.
        if (force) {
            gridState.clear()
        }

        // Update GridState with current active participants
        gridState.updateActiveParticipants(newActiveIds)

        // Id sets are compared, so a reorder alone emits nothing.
        if (oldActiveIds != newActiveIds) {
            emitEvent { listener ->
                listener.onActiveParticipantsChanged(activeParticipants.distinctBy { p -> p.id })
            }
        }

        // Use GridState to calculate transitions with diff logic
        val gridTransition = gridState.calculateTransitions(newActiveIds)

        if (gridTransition.toActivate.isNotEmpty() || gridTransition.toDeactivate.isNotEmpty()) {
            executeGridTransition(gridTransition)
        }
    }

    /**
     * coroutineScope waits for every deactivation and the batched activation, so the caller
     * resumes only after all have finished or failed; each deactivation is a separate call, while
     * activations go out as one batch.
     */
    private suspend fun executeGridTransition(transition: GridTransition) {
        coroutineScope {
            transition.toDeactivate.forEach { peerId ->
                if (peerId != selfParticipant.id) {
                    launch {
                        try {
                            roomNodeController.deactivatePeer(peerId)
                            joinedParticipants.find { it.id == peerId }?.let { participant ->
                                videoUtils?.destroyView(participant)
                            }
                            gridState.markPeerDeactivated(peerId)
                            RtkLogger.debug("ParticipantController::executeGridTransition::deactivated::$peerId")
                        } catch (c: CancellationException) {
                            throw c
                        } catch (e: Exception) {
                            gridState.markPeerDeactivated(peerId)
                        }
                    }
                }
            }

            // Only joined peers other than self are activated; deactivation has no joined check,
            // so peers that have already left are still deactivated.
            val validActivationPeers = transition.toActivate.filter { peerId ->
                peerId != selfParticipant.id && joinedParticipants.any { it.id == peerId }
            }

            if (validActivationPeers.isNotEmpty()) {
                launch {
                    try {
                        roomNodeController.activatePeers(validActivationPeers)
                        validActivationPeers.forEach { peerId ->
                            gridState.markPeerActivated(peerId)
                            RtkLogger.debug("ParticipantController::executeGridTransition::activated::$peerId")
                        }
                    } catch (c: CancellationException) {
                        throw c
                    } catch (e: Exception) {
                        RtkLogger.error("ParticipantController::executeGridTransition::batch_activation_failed", e)
                        validActivationPeers.forEach { peerId ->
                            gridState.markPeerActivated(peerId)
                        }
                    }
                }
            }
        }
    }


    /**
     * roomNodeController has to be a MediaRoomController here, otherwise the cast throws
     * ClassCastException; the map is converted to JSON before sending.
     */
    override suspend fun broadcastMessage(type: String, data: Map<String, Any?>) {
        RtkLogger.debug("ParticipantController::broadcastMessage::")
        (roomNodeController as MediaRoomController).broadcastMessage(
            type,
            data.toJsonObject()
        )
    }

    /**
     * Same cast requirement as broadcastMessage, with the message addressed to the given meeting
     * ids.
     */
    override suspend fun broadcastMessageToMeetings(
        type: String,
        meetingIds: List<String>,
        data: Map<String, Any?>
    ) {
        RtkLogger.debug("ParticipantController::broadcastMessageToMeetings::")
        (roomNodeController as MediaRoomController).broadcastMessageToMeetings(
            type,
            meetingIds,
            data.toJsonObject()
        )
    }

    // Builds the page 0 participant list, filling empty spots with remaining eligible participants
    private fun buildBackfilledParticipantList(): List<String> {
        // 1. Eligible pool (role-based filtering)
        val eligiblePeers = when (meetingType) {
            // In webinars only on-stage peers are eligible for page 0; in other meeting types
            // every joined participant is.
            RtkMeetingType.WEBINAR ->
                joinedParticipants.filter { it.stageStatus == StageStatus.ON_STAGE }

            else ->
                joinedParticipants
        }

        // A pin on a peer outside this pool, such as an off-stage webinar peer or one not joined,
        // is cleared below without pin events.
        val eligibleIds = eligiblePeers.map { it.id }.toSet()

        // 2. Validate pinned peer
        pinnedParticipantId
            ?.takeIf { it !in eligibleIds }
            ?.let { pinnedParticipantId = null }

        // 3. Selected peers (priority order)
        val selectedOrder = selectedPeers.peers

        // 4. Max slots
        val maxParticipantsPerPage = participantInfo.presetInfo.gridInfo.maxParticipantsPerPage

        // Self takes a slot when on stage: with 6 per page, an on-stage self leaves 5 remote
        // slots.
        val effectiveMaxParticipants = if (selfParticipant.stageStatus == StageStatus.ON_STAGE) {
            maxParticipantsPerPage - 1
        } else {
            maxParticipantsPerPage
        }

        // 5. Page 0 backfill
        return buildPage0PeerList(
            selfId = selfParticipant.id,
            selectedPeerIds = selectedOrder,
            eligibleParticipantIds = eligibleIds,
            maxPeerOnScreen = effectiveMaxParticipants
        )
    }


    /**
     * No-op off page 0; otherwise the backfilled list goes through the debounced
     * updateActiveParticipants.
     */
    override suspend fun refreshGridParticipants(
        force: Boolean,
    ) {
        if (getCurrentPageNumber() != 0) return

        val peerIds = buildBackfilledParticipantList()

        updateActiveParticipants(peerIds, force)
    }

    /**
     * Diffs are ignored off page 0, where compulsory peers and join order decide the page.
     */
    override fun onSelectedPeersDiff(entries: List<PeerWithPriority>) {
        if (getCurrentPageNumber() != 0) return

        // which means active participants will also be updated
        updateActiveParticipantsWithPriorities(
            peersWithPriority = entries,
            refresh = true,
        )
    }

    /**
     * Negative pages throw IllegalArgumentException and page 0 uses the backfilled list; a later
     * page lists present compulsory peers, the pinned peer when it is among them, then a
     * join-order slice of all joined ids that shrinks by those counts.
     */
    override suspend fun setPage(newPageNumber: Int) {
        RtkLogger.debug("ParticipantController::setPage::" + newPageNumber + "::current::" + getCurrentPageNumber())
        when {
            newPageNumber < 0 -> throw IllegalArgumentException("page number can't be less than 0")
            newPageNumber == 0 -> processNewPage(
                peerIds = buildBackfilledParticipantList(),
                pageNumber = newPageNumber,
                previousPageNumber = getCurrentPageNumber()
            )

            else -> {
                //////////////// HANDLING PEERS //////////////////
                // starting active participant list with selectedPeers
                val compulsoryPeersThatArePresent =
                    selectedPeers.compulsoryPeers.filter { compulsoryPeer ->
                        this.joinedParticipants.any { joinedParticipant -> joinedParticipant.id == compulsoryPeer }
                    }
                val pinnedPeerThatIsPresent =
                    compulsoryPeersThatArePresent.filter { compulsoryPeerId -> compulsoryPeerId == pinnedParticipantId }

                // has participants of all participants
                val activePeerIds = joinedParticipants.map { participant -> participant.id }

                // Example: 6 per page with compulsory peers c and p present and p pinned gives 6 -
                // 2 - 1 = 3 slots, so page 2 takes join-order indices 3 to 5.
                val maxParticipants =
                    participantInfo.presetInfo.gridInfo.maxParticipantsPerPage - compulsoryPeersThatArePresent.size - pinnedPeerThatIsPresent.size
                val startIndex = (newPageNumber - 1) * maxParticipants
                val maxLastIndex = maxParticipants * newPageNumber
                // lastIndex is capped at the list size; past the end the range is empty and slice
                // returns no ids, leaving only compulsory peers.
                val lastIndex =
                    if (maxLastIndex > activePeerIds.size) activePeerIds.size else maxLastIndex
                val nonCompulsoryPeers =
                    activePeerIds.slice(startIndex..<lastIndex)

                // finally active peers with new page
                val peersPartOfNewPage: MutableList<String> =
                    (compulsoryPeersThatArePresent + pinnedPeerThatIsPresent + nonCompulsoryPeers).toMutableList()
                processNewPage(
                    peerIds = peersPartOfNewPage,
                    pageNumber = newPageNumber,
                    previousPageNumber = getCurrentPageNumber()
                )
            }
        }
    }


    /**
     * Applies a page synchronously: installs the new active list, chooses a transition, recounts
     * pages with pageNumber as current and emits when the id set changed; only the media
     * transition runs in the background.
     */
    private fun processNewPage(peerIds: List<String>, pageNumber: Int, previousPageNumber: Int) {
        // A debounced grid update still pending belongs to the page being left.
        updateActiveParticipantsJob?.cancel()
        // Ids without a joined participant are dropped here but stay in the id set handed to
        // GridState.
        val newActiveParticipants: List<RtkRemoteParticipant> =
            getParticipantsArrayFrom(peerIds)
        val oldActiveParticipantIds = activeParticipants.toSafeList().map { it.id }.toSet()
        val newActiveParticipantIds = peerIds.toSet()

        // Handle local participant removal
        if (pageNumber > 0) {
            activeParticipants.removeAll { p -> p.id == selfParticipant.id }
        }

        activeParticipants.clear()
        activeParticipants.addAll(newActiveParticipants)

        // Use new GridState for transitions
        gridState.updateActiveParticipants(newActiveParticipantIds)

        // Use GridState to calculate transitions with diff logic
        val gridTransition: GridTransition = when {
            // On a page change the diff is not taken from GridState: every new non-self peer is
            // activated and every old non-self peer missing from the new page is deactivated.
            previousPageNumber != pageNumber -> {
                // Page changed - clear state and activate all new participants
                gridState.clear()
                val toActivate = newActiveParticipantIds.filter { it != selfParticipant.id }.toSet()
                val toDeactivate = oldActiveParticipantIds.filter { it != selfParticipant.id && it !in newActiveParticipantIds }.toSet()
                GridTransition(toActivate, toDeactivate)
            }
            else -> {
                gridState.calculateTransitions(newActiveParticipantIds)
            }
        }

        // Execute grid transitions asynchronously
        if (gridTransition.toActivate.isNotEmpty() || gridTransition.toDeactivate.isNotEmpty()) {
            // Launched without waiting, so the events below can fire before the media changes
            // complete.
            scope.launch { executeGridTransition(gridTransition) }
        }

        // Update UI state
        updatePageCount(pageNumber)

        // Emit events if changed
        val activeParticipantsChanged = oldActiveParticipantIds != newActiveParticipantIds
        if (activeParticipantsChanged) {
            emitEvent { listener ->
                listener.onActiveParticipantsChanged(activeParticipants.distinctBy { it.id })
            }
        }
    }


    /**
     * Keeps the input order and skips ids with no joined participant.
     */
    private fun getParticipantsArrayFrom(peers: List<String>): List<RtkRemoteParticipant> {
        val result = mutableListOf<RtkRemoteParticipant>()
        peers.forEach { peerId ->
            val realParticipant =
                joinedParticipants.find { remoteParticipant -> remoteParticipant.id == peerId }
                    ?: return@forEach
            result.add(realParticipant)
        }
        return result
    }


    /**
     * The global OnScreenShareUpdate carries every participant that has a screen-share track, not
     * only this one.
     */
    override fun onPeerScreenShareStarted(participant: RtkRemoteParticipant) {
        participant._screenShareEnabled = true
        emitEvent { listener -> listener.onScreenShareUpdate(participant, true) }
        dispatchParticipantUpdate(participant.id) {
            it.onScreenShareUpdate(
                participant,
                true
            )
        }
        eventController.triggerEvent(RtkEventType.OnScreenShareUpdate(screenShareParticipants))
    }

    /**
     * The participant is looked up again by id and an unknown one is logged with nothing emitted;
     * list listeners get the object passed in, per-participant listeners the stored one.
     */
    override fun onPeerScreenSharedEnded(participant: RtkRemoteParticipant) {
        val foundScreenSharingParticipant =
            joinedParticipants.find { joinedParticipant -> joinedParticipant.id == participant.id }
        if (foundScreenSharingParticipant == null) {
            RtkLogger.warn("ParticipantController::onPeerScreenSharedEnded::screenSharingParticipant with peerId ${participant.id} not found")
            return
        }
        foundScreenSharingParticipant._screenShareEnabled = false
        emitEvent { listener ->
            listener.onScreenShareUpdate(
                participant,
                false
            )
        }
        dispatchParticipantUpdate(foundScreenSharingParticipant.id) {
            it.onScreenShareUpdate(
                foundScreenSharingParticipant,
                false
            )
        }
        eventController.triggerEvent(RtkEventType.OnScreenShareUpdate(screenShareParticipants))
        // The view is destroyed after listeners and the event controller have been told.
        videoUtils?.destroyScreenShare(foundScreenSharingParticipant)
    }


    override fun getGridPagesInfo(): GridInfo {
        return this.gridPagesInfo
    }

    /**
     * Listeners are keyed by participant id, so they follow the id rather than the object;
     * handleSelfPeerIdChange moves them when self's id changes.
     */
    override fun addParticipantUpdateListener(
        rtkMeetingParticipant: RtkMeetingParticipant,
        rtkParticipantUpdateListener: RtkParticipantUpdateListener
    ) {
        participantUpdateMulticaster.addListener(
            rtkMeetingParticipant.id,
            rtkParticipantUpdateListener
        )
    }

    override fun removeParticipantUpdateListener(
        rtkMeetingParticipant: RtkMeetingParticipant,
        rtkParticipantUpdateListener: RtkParticipantUpdateListener
    ) {
        participantUpdateMulticaster.removeListener(
            rtkMeetingParticipant.id,
            rtkParticipantUpdateListener
        )
    }

    override fun removeParticipantUpdateListeners(rtkMeetingParticipant: RtkMeetingParticipant) {
        participantUpdateMulticaster.clearListeners(rtkMeetingParticipant.id)
    }

    // Prefetches the waitlist (except for livestreams) and loads the peers already in the room
    override suspend fun handleSocketServiceRoomJoined() {
        // return@withContext leaves the whole block, so a livestream skips loading room peers as
        // well as the waitlist prefetch.
        withContext(context = this.scope.coroutineContext) {
            when (meetingType) {
                RtkMeetingType.LIVESTREAM -> return@withContext

                else -> this@ParticipantController.waitlistController.prefetchWaitlistIfHost()
            }

            loadRoomPeersAsParticipants()
        }
    }

    /**
     * Blocks the calling thread with runBlocking until done. Returns null for an unknown peer or
     * an unchanged status; otherwise stores the status, notifies listeners and returns the old
     * status with the peer, e.g. REQUESTED_TO_JOIN_STAGE to ON_STAGE yields oldStageStatus
     * REQUESTED_TO_JOIN_STAGE.
     */
    @Throws(InterruptedException::class)
    override fun updatePeerStageStatus(
        peerId: String,
        updatedStageStatus: StageStatus
    ): IParticipantController.UpdatePeerStageStatusResult? {
        return runBlocking(scope.coroutineContext) {
            val joinedParticipant =
                joinedParticipants.find { joinedParticipant -> joinedParticipant.id == peerId }
                    ?: return@runBlocking null
            val prevStageStatus = joinedParticipant.stageStatus
            if (prevStageStatus == updatedStageStatus) return@runBlocking null

            joinedParticipant._stageStatus = updatedStageStatus

            dispatchParticipantUpdate(peerId) { listener ->
                listener.onUpdate(
                    joinedParticipant
                )
            }
            // triggerOnUpdate skips emitEvent's roomJoined check, so onUpdate goes out even before
            // self has joined the room.
            triggerOnUpdate()

            return@runBlocking IParticipantController.UpdatePeerStageStatusResult(
                oldStageStatus = prevStageStatus,
                updatedPeer = joinedParticipant
            )
        }
    }


    override fun handleSelfPeerIdChange(
        oldPeerId: String,
        newPeerId: String
    ) {
        // Copy comes before clear; clearing first would drop the listeners registered under the
        // old id.
        this.participantUpdateMulticaster.copyListeners(oldPeerId, newPeerId)
        this.participantUpdateMulticaster.clearListeners(oldPeerId)
    }


    override fun onSelfPeerIdChanged(
        oldPeerId: String,
        newPeerId: String
    ) {
        handleSelfPeerIdChange(oldPeerId, newPeerId)
    }

    /**
     * audioEnabled is read when the callback runs on the main dispatcher, not when it is
     * dispatched.
     */
    fun onAudioUpdate(participant: RtkMeetingParticipant) {
        dispatchParticipantUpdate(participant.id) {
            it.onAudioUpdate(
                participant,
                participant.audioEnabled
            )
        }
    }

    fun onVideoUpdate(participant: RtkMeetingParticipant) {
        dispatchParticipantUpdate(participant.id) {
            it.onVideoUpdate(
                participant,
                participant.videoEnabled
            )
        }
    }

    /**
     * Events are dropped, not queued, while self has not joined the room. Each event is followed
     * by onUpdate with a fresh RtkParticipants, which reads waitlistController, so that must
     * already be set.
     */
    override fun emitEvent(event: (RtkParticipantsEventListener) -> Unit) {
        if (!selfParticipant.roomJoined) return
        super.emitEvent(event)
        super.emitEvent { participantsEventListener ->
            participantsEventListener.onUpdate(
                RtkParticipants(
                    this,
                    hostController,
                    waitlistController
                )
            )
        }
    }

    /**
     * The same onUpdate as emitEvent sends, but without the roomJoined check and without any other
     * event.
     */
    fun triggerOnUpdate() {
        super.emitEvent { participantsEventListener ->
            participantsEventListener.onUpdate(
                RtkParticipants(
                    this,
                    hostController,
                    waitlistController
                )
            )
        }
    }


    /**
     * No-op when no video utilities were supplied.
     */
    fun enableCache() {
        RtkLogger.debug("ParticipantController::enableCache::")
        videoUtils?.enableCache()
    }


    fun disableCache() {
        RtkLogger.debug("ParticipantController::disableCache::")
        videoUtils?.disableCache()
    }

    /**
     * Callbacks are posted to mainScope and run later on the main dispatcher; the caller does not
     * wait for them.
     */
    fun dispatchParticipantUpdate(
        participantId: String,
        updateCallback: (RtkParticipantUpdateListener) -> Unit
    ) {
        mainScope.launch {
            participantUpdateMulticaster.multicastEvent(
                eventKey = participantId,
                eventBlock = updateCallback
            )
        }
    }

    private fun handleRoomSocketServiceEvent(event: RoomStateSocketEvent) {
        when (event) {
            is RoomStateSocketEvent.JoinRoom -> {
                val peerInfo = event.peerInfo
                // The empty known-id set lets known peers through so onPeerJoined can reconcile
                // their stage; only self and waitlisted peers are dropped here.
                if (shouldSkipRoomPeer(peerInfo, selfParticipant.id, emptySet())) return
                // Peers without a stage status, and joins that arrive before self's socket join,
                // are ignored.
                val stageStatus = peerInfo.stageStatus ?: return
                if (!selfParticipant.socketJoined) return

                this.onPeerJoined(peerInfo.toWebSocketMeetingPeerUser())
            }

            is RoomStateSocketEvent.LeaveRoom -> {
                // A leave about self is the server removing self (a host's kick), which self's
                // listeners hear. onPeerLeft checks self again.
                if (selfParticipant.id == event.peerId) return selfParticipant.selfController.emitEvent { it.onRemovedFromMeeting() }
                this.onPeerLeft(event.peerId)
            }
        }
    }

    /**
     * Loads the room snapshot into the lists without emitting join events; only the page count is
     * refreshed when a visible peer was added, and a null snapshot counts as empty.
     */
    private suspend fun loadRoomPeersAsParticipants() {
        val roomPeersInfo = roomSocketHandler.getRoomPeersInfo()
        val joinedParticipantIds =
            joinedParticipants.map { participant -> participant.id }
        val hiddenParticipantIds =
            hiddenParticipants.map { participant -> participant.id }
        // The sequence is lazy, so each filter check sees ids added by earlier iterations and a
        // peer listed twice in the snapshot is taken once.
        val alreadyBufferedPeerIds = (joinedParticipantIds + hiddenParticipantIds).toHashSet()
        var hasJoinedParticipantChanges = false

        roomPeersInfo.orEmpty()
            .asSequence()
            .filterNot { peerInfo ->
                shouldSkipRoomPeer(
                    peerInfo = peerInfo,
                    selfId = selfParticipant.id,
                    existingIds = alreadyBufferedPeerIds
                )
            }
            .forEach { peerInfo ->
                val webSocketMeetingPeerUser = peerInfo.toWebSocketMeetingPeerUser()
                val participant =
                    WebSocketMeetingPeerUser.toRtkRemoteParticipant(
                        webSocketMeetingPeerUser,
                        selfParticipant,
                        this,
                        hostController
                    )
                        ?: return@forEach
                if (participant.flags.hiddenParticipant || participant.flags.recorder) {
                    hiddenParticipants.add(participant)
                    alreadyBufferedPeerIds.add(participant.id)
                    return@forEach
                }

                joinedParticipants.add(participant)
                alreadyBufferedPeerIds.add(participant.id)
                hasJoinedParticipantChanges = true
            }

        if (hasJoinedParticipantChanges) {
            updatePageCount()
        }
    }

    /**
     * Waitlisted peers are skipped; each other peer goes through onPeerJoined separately, with its
     * own events and grid refresh.
     */
    fun handleSocketPeers(peers: List<Peer>) {
        peers.forEach { peer ->
            if (peer.waitlisted) return@forEach
            this.onPeerJoined(peer.toWebSocketMeetingPeerUser())
        }
    }

    companion object {
        /**
         * Stage types without a mapping become OFF_STAGE.
         */
        private fun StageType.toWebSocketStageStatus(): WebSocketStageStatus {
            return when (this) {
                StageType.STAGE_TYPE_ON_STAGE -> WebSocketStageStatus.ON_STAGE
                StageType.STAGE_TYPE_APPROVED_STAGE -> WebSocketStageStatus.ACCEPTED_TO_JOIN_STAGE
                StageType.STAGE_TYPE_REQUESTED_STAGE -> WebSocketStageStatus.REQUESTED_TO_JOIN_STAGE
                else -> WebSocketStageStatus.OFF_STAGE
            }
        }

        private fun StageStatus.toWebSocketStageStatus(): WebSocketStageStatus {
            return when (this) {
                StageStatus.ON_STAGE -> WebSocketStageStatus.ON_STAGE
                StageStatus.REQUESTED_TO_JOIN_STAGE -> WebSocketStageStatus.REQUESTED_TO_JOIN_STAGE
                StageStatus.ACCEPTED_TO_JOIN_STAGE -> WebSocketStageStatus.ACCEPTED_TO_JOIN_STAGE
                else -> WebSocketStageStatus.OFF_STAGE
            }
        }

        /**
         * A missing stage type means OFF_STAGE and missing flags mean not hidden; only recorder
         * type RECORDER sets the recorder flag, so a LIVESTREAMER peer gets recorderType
         * LIVESTREAMER but is not parked as hidden unless hidden_participant is set.
         */
        private fun Peer.toWebSocketMeetingPeerUser(): WebSocketMeetingPeerUser {
            return WebSocketMeetingPeerUser(
                id = peer_id,
                userId = user_id,
                name = display_name,
                picture = display_picture_url,
                stageStatus = stage_type?.toWebSocketStageStatus() ?: WebSocketStageStatus.OFF_STAGE,
                flags = MeetingPeerFlags(
                    recorder = flags?.recorder_type == "RECORDER",
                    hiddenParticipant = flags?.hidden_participant ?: false
                ),
                participantMetadata = MeetingPeerMetadata(presetName = flags?.preset_name),
                customParticipantId = custom_participant_id,
                hiddenParticipant = flags?.hidden_participant ?: false,
                recorderType = when (flags?.recorder_type) {
                    "RECORDER" -> WebSocketRecorderType.RECORDER
                    "LIVESTREAMER" -> WebSocketRecorderType.LIVESTREAMER
                    else -> WebSocketRecorderType.NONE
                }
            )
        }
    }
}
