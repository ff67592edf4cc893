package com.mireto.realtimekit.connectedmeetings

import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.utils.Result
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import socket.room.ConnectedMeetingDump
import socket.room.ConnectedMeetingPeer

/**
 * Null id or title becomes an empty string, so the domain model never holds null there.
 */
fun ConnectedMeetingDump.toDomain(): RtkConnectedMeeting {
  return RtkConnectedMeeting(
    id = id ?: "",
    title = title ?: "",
    participants = participants.map { participant -> participant.toDomain() })
}

/**
 * Every missing peer field becomes an empty string rather than null.
 */
fun ConnectedMeetingPeer.toDomain(): RtkConnectedMeetingParticipant {
  return RtkConnectedMeetingParticipant(
    id = id ?: "",
    customParticipantId = custom_participant_id ?: "",
    presetId = preset_id ?: "",
    displayName = display_name ?: "",
    displayPictureUrl = display_picture_url ?: "")
}

/**
 * Controller for managing connected meetings.
 *
 * @param scope Coroutine scope for async operations
 * @param canAlterConnectedMeetings Permission to alter (create/update/delete) meetings
 * @param canSwitchConnectedMeetings Permission to switch between meetings
 * @param canSwitchToParentMeeting Permission to switch to parent meeting
 * @param selfUserId Current user's custom participant ID
 * @param switchMeetingHandler Optional lambda to handle meeting switches
 */
internal abstract class ConnectedMeetingsController(
    protected val scope: CoroutineScope,
    private val canAlterConnectedMeetings: Boolean,
    private val canSwitchConnectedMeetings: Boolean = false,
    private val canSwitchToParentMeeting: Boolean = false,
    private val selfUserId: String = "",
    // Returns null on success, or a MeetingError if the switch failed
    private val switchMeetingHandler: (suspend (meetingId: String, authToken: String) -> MeetingError?)? = null
) : EventEmitter<RtkConnectedMeetingsEventListener>(), IConnectedMeetingsController {

    /**
     * Guards _parentMeeting and _meetings. Every write assigns a new list instead of mutating one,
     * so a list read under the lock stays unchanged after the lock is released.
     */
    private val stateLock = ReentrantLock()

    /**
     * Wire up socket event listeners. Must be called after construction.
     */
    fun init() {
        // Kept out of the constructor because setupEvents is abstract. Calling it from the base
        // constructor would run subclass code before the subclass fields are initialized.
        setupEvents()
    }

    /**
     * Fetch the initial connected rooms dump after joining.
     */
    internal fun onJoin() {
        // Fire-and-forget: a failed initial fetch is only logged, and state stays empty until a
        // later dump or update arrives.
        scope.launch {
            try {
                requestConnectedRoomsDump()
            } catch (e: Exception) {
                RtkLogger.error("ConnectedMeetingsController::onJoin - initial dump fetch failed", e)
            }
        }
    }

    private var _parentMeeting: RtkConnectedMeeting? = null
    override val parentMeeting: RtkConnectedMeeting?
        get() = stateLock.withLock { _parentMeeting }

    private var _meetings: List<RtkConnectedMeeting> = emptyList()
    override val meetings: List<RtkConnectedMeeting>
        get() = stateLock.withLock { _meetings }

    override val isActive: Boolean
        get() = stateLock.withLock { _meetings.isNotEmpty() }

    override suspend fun createMeetings(titles: List<String>): Result<List<RtkConnectedMeeting>, ConnectedMeetingsError> {
        if (!canAlterConnectedMeetings) return Result.Failure(ConnectedMeetingsError.PermissionDenied)
        return try {
            val createdRooms = sendCreateConnectedRooms(titles)
            // The new rooms start with no participants. _meetings is not changed here, so the list
            // only grows when a server dump or update event arrives.
            val meetings = createdRooms.map { room ->
                RtkConnectedMeeting(id = room.id, title = room.title, participants = emptyList())
            }
            Result.Success(meetings)
        } catch (e: Exception) {
            RtkLogger.error("ConnectedMeetingsController::createMeetings", e)
            Result.Failure(ConnectedMeetingsError.OperationFailed(e.message ?: "Failed to create meetings"))
        }
    }

    override suspend fun updateMeetings(request: List<UpdateMeetingPayload>): Result<Unit, ConnectedMeetingsError> {
        if (!canAlterConnectedMeetings) return Result.Failure(ConnectedMeetingsError.PermissionDenied)
        // Server-side not yet implemented -- no-op
        RtkLogger.info("ConnectedMeetingsController::updateMeetings - server-side not yet implemented, no-op")
        // Reports success for any caller that has alter permission, even though nothing is sent.
        return Result.Success(Unit)
    }

    override suspend fun deleteMeetings(meetingIds: List<String>): Result<Unit, ConnectedMeetingsError> {
        if (!canAlterConnectedMeetings) return Result.Failure(ConnectedMeetingsError.PermissionDenied)
        return try {
            // Move participants back to parent before disabling
            val (parentId, meetingsSnapshot) = stateLock.withLock {
                val pid = _parentMeeting?.id
                Pair(pid, _meetings)
            }
            if (parentId != null) {
                // coroutineScope waits for every launched move before the rooms are disabled. Each
                // move catches its own failure, so one failed room neither cancels the others nor
                // blocks deletion. Rooms missing from the snapshot or without participants are
                // skipped, and with no parent no one is moved.
                coroutineScope {
                    meetingIds.forEach { roomId ->
                        val meeting = meetingsSnapshot.find { it.id == roomId }
                        if (meeting != null && meeting.participants.isNotEmpty()) {
                            val participantPayloads = meeting.participants
                                .map { MoveParticipantPayload(id = it.id, presetId = null) }
                            launch {
                                try {
                                    sendMovePeersBetweenRooms(roomId, parentId, participantPayloads)
                                } catch (e: Exception) {
                                    RtkLogger.error("ConnectedMeetingsController::deleteMeetings - failed to move participants from $roomId", e)
                                }
                            }
                        }
                    }
                }
            }
            sendDisableConnectedRooms(meetingIds)
            Result.Success(Unit)
        } catch (e: Exception) {
            RtkLogger.error("ConnectedMeetingsController::deleteMeetings", e)
            Result.Failure(ConnectedMeetingsError.OperationFailed(e.message ?: "Failed to delete meetings"))
        }
    }

    /**
     * Shared validation for move operations.
     */
    private fun validateMoveAction(destinationMeetingId: String, participantIds: List<String>): ConnectedMeetingsError? {
        // Checked before permissions, so an empty list fails with OperationFailed even for a
        // caller without permission.
        if (participantIds.isEmpty()) {
            return ConnectedMeetingsError.OperationFailed("Cannot move participants: the participant list is empty.")
        }
        // Alter permission allows any move. Without it, only a move of exactly one participant who
        // is the current user is allowed. Moving to the parent needs canSwitchToParentMeeting, and
        // any other destination needs canSwitchConnectedMeetings. With no parent, every
        // destination counts as a connected meeting. The lock is taken only when the single-self
        // check has already passed.
        val canPerformAction = canAlterConnectedMeetings || (
            participantIds.size == 1 && participantIds[0] == selfUserId && stateLock.withLock {
                val parentId = _parentMeeting?.id
                if (destinationMeetingId == parentId) canSwitchToParentMeeting else canSwitchConnectedMeetings
            }
        )
        if (!canPerformAction) return ConnectedMeetingsError.PermissionDenied
        return null
    }

    override suspend fun moveParticipants(
        sourceMeetingId: String,
        destinationMeetingId: String,
        participantIds: List<String>
    ): Result<Unit, ConnectedMeetingsError> {
        validateMoveAction(destinationMeetingId, participantIds)?.let { return Result.Failure(it) }
        return try {
            val participantPayloads = participantIds.map { MoveParticipantPayload(id = it, presetId = null) }
            sendMovePeersBetweenRooms(sourceMeetingId, destinationMeetingId, participantPayloads)
            // Local state is updated right away, without waiting for a server dump. It runs only
            // if the send did not throw.
            moveSuccessHandler(sourceMeetingId, destinationMeetingId, participantIds)
            Result.Success(Unit)
        } catch (e: Exception) {
            RtkLogger.error("ConnectedMeetingsController::moveParticipants", e)
            Result.Failure(ConnectedMeetingsError.OperationFailed(e.message ?: "Failed to move participants"))
        }
    }

    override suspend fun moveParticipantsWithCustomPreset(
        sourceMeetingId: String,
        destinationMeetingId: String,
        participants: List<MoveParticipantPayload>
    ): Result<Unit, ConnectedMeetingsError> {
        val participantIds = participants.map { it.id }
        validateMoveAction(destinationMeetingId, participantIds)?.let { return Result.Failure(it) }
        return try {
            sendMovePeersBetweenRooms(sourceMeetingId, destinationMeetingId, participants)
            moveSuccessHandler(sourceMeetingId, destinationMeetingId, participantIds)
            Result.Success(Unit)
        } catch (e: Exception) {
            RtkLogger.error("ConnectedMeetingsController::moveParticipantsWithCustomPreset", e)
            Result.Failure(ConnectedMeetingsError.OperationFailed(e.message ?: "Failed to move participants"))
        }
    }

    /**
     * Handle the connected rooms dump from the server.
     *
     * @param parentMeetingDump The parent meeting dump from the server
     * @param meetingsDump The list of child meeting dumps from the server
     */
    internal fun handleConnectedRoomsDump(parentMeetingDump: ConnectedMeetingDump?, meetingsDump: List<ConnectedMeetingDump>) {
        RtkLogger.debug("ConnectedMeetingsController::handleConnectedRoomsDump")
        stateLock.withLock {
            // Full replacement: a null parent dump clears the parent, and the children are taken
            // as given.
            _parentMeeting = parentMeetingDump?.let { it.toDomain() }
            _meetings = meetingsDump.map { it.toDomain() }
        }
        emitStateUpdate()
    }

    /**
     * Handle transfer peer event -- server is forcing this peer to switch meetings.
     *
     * Emits onChangingMeeting, then switches meetings via switchMeetingHandler.
     */
    internal fun handleTransferPeer(meetingId: String, authToken: String) {
        RtkLogger.info("ConnectedMeetingsController::handleTransferPeer - received request to switch meetings")
        val handler = switchMeetingHandler
        if (handler == null) {
            RtkLogger.error("ConnectedMeetingsController::handleTransferPeer - no switchMeetingHandler configured, cannot switch meeting")
            return
        }
        // Emitted synchronously before the switch starts. When no handler is configured, neither
        // event fires.
        emitEvent({ it.onChangingMeeting(meetingId) })
        RtkLogger.info("ConnectedMeetingsController::handleTransferPeer - honoring request, going to $meetingId")
        scope.launch {
            switchMeeting(meetingId, authToken, handler)
        }
    }

    /**
     * Runs the switch handler and emits onMeetingChanged with its result.
     */
    private suspend fun switchMeeting(
        meetingId: String,
        authToken: String,
        handler: suspend (meetingId: String, authToken: String) -> MeetingError?
    ) {
        val error = handler(meetingId, authToken)
        RtkLogger.info("ConnectedMeetingsController::switchMeeting - switch to $meetingId completed, error=$error")
        // Fires on success (null) and on failure alike. If the handler throws, this line is not
        // reached.
        emitEvent({ it.onMeetingChanged(error) })
    }

    /** Debounce delay for moved_peer refetch (ms). */
    private companion object {
        /**
         * Shared by handleMovedPeer and onPeerJoined.
         */
        const val MOVED_PEER_DEBOUNCE_MS = 300L
    }

    /** Debounced job for moved_peer refetch; cancelled on rapid events */
    @Volatile
    private var movedPeerDebouncedJob: Job? = null

    /**
     * Handle moved peer event.
     * Debounces a refetch of the full connected rooms dump to get accurate state.
     */
    internal fun handleMovedPeer(meetingId: String, customParticipantId: String) {
        RtkLogger.debug("ConnectedMeetingsController::handleMovedPeer meetingId=$meetingId, customParticipantId=$customParticipantId")
        // Debounce: each event cancels the pending refetch. Events at 0, 100 and 250 ms give a
        // single refetch at 550 ms. onPeerJoined shares this job, so either event resets the
        // other's timer.
        movedPeerDebouncedJob?.cancel()
        movedPeerDebouncedJob = scope.launch {
            delay(MOVED_PEER_DEBOUNCE_MS.milliseconds)
            try {
                requestConnectedRoomsDump()
            } catch (e: Exception) {
                RtkLogger.error("ConnectedMeetingsController::handleMovedPeer - refetch failed", e)
            }
        }
    }

    /**
     * Handle peer joined event -- new peer connected, refetch room state.
     */
    internal fun onPeerJoined() {
        movedPeerDebouncedJob?.cancel()
        movedPeerDebouncedJob = scope.launch {
            delay(MOVED_PEER_DEBOUNCE_MS.milliseconds)
            try {
                requestConnectedRoomsDump()
            } catch (e: Exception) {
                RtkLogger.error("ConnectedMeetingsController::onPeerJoined - refetch failed", e)
            }
        }
    }

    /**
     * Handle connected rooms updated event — partial meetings update.
     * Replaces the given meetings in the internal list and emits onStateUpdate.
     */
    internal fun handleConnectedRoomsUpdated(updatedRooms: List<ConnectedMeetingDump>) {
        RtkLogger.debug("ConnectedMeetingsController::handleConnectedRoomsUpdated")
        stateLock.withLock {
            // associateBy gives an insertion-ordered map. Existing meetings keep their order and
            // participants, and ids not seen before are appended at the end.
            val meetingsMap = _meetings.associateBy { it.id }.toMutableMap()
            updatedRooms.forEach { dump ->
                val meetingId = dump.id ?: return@forEach
                val existing = meetingsMap[meetingId]
                meetingsMap[meetingId] = RtkConnectedMeeting(
                    id = meetingId,
                    title = dump.title ?: existing?.title ?: "",
                    participants = existing?.participants ?: emptyList()
                )
            }
            _meetings = meetingsMap.values.toList()
        }
        emitStateUpdate()
    }

    /**
     * Handle connected rooms deleted event — rooms removed from the session.
     * Removes the given room IDs from the internal meetings list and emits onStateUpdate.
     *
     * @param deletedRoomIds List of meeting IDs that were deleted
     */
    internal fun handleConnectedRoomsDeleted(deletedRoomIds: List<String>) {
        RtkLogger.debug("ConnectedMeetingsController::handleConnectedRoomsDeleted ids=$deletedRoomIds")
        stateLock.withLock {
            // Only child meetings are removed, and the parent is never touched. Ids that are not
            // present are ignored.
            _meetings = _meetings.filter { it.id !in deletedRoomIds }
        }
        emitStateUpdate()
    }

    /**
     * Handle successful move operation by updating participant positions.
     */
    private fun moveSuccessHandler(sourceMeetingId: String, destinationMeetingId: String, participantIds: List<String>) {
        stateLock.withLock {
            // Participants are looked up across the parent and all children. If an id appears in
            // several meetings, the last one found wins.
            val allMeetings = listOfNotNull(_parentMeeting) + _meetings
            val participantMap = mutableMapOf<String, RtkConnectedMeetingParticipant>()
            allMeetings.forEach { meeting ->
                meeting.participants.forEach { participantMap[it.id] = it }
            }
            // Ids not found in any meeting are dropped, so only known participants are added to
            // the destination.
            val participantsToMove = participantIds.mapNotNull { participantMap[it] }
            val movedIds = participantsToMove.map { it.id }.toSet()

            fun updateRoom(meeting: RtkConnectedMeeting): RtkConnectedMeeting {
                return when (meeting.id) {
                    sourceMeetingId -> RtkConnectedMeeting(meeting.id, meeting.title, meeting.participants.filter { it.id !in movedIds })
                    destinationMeetingId -> RtkConnectedMeeting(meeting.id, meeting.title, meeting.participants + participantsToMove)
                    else -> meeting
                }
            }

            _parentMeeting = _parentMeeting?.let { updateRoom(it) }
            _meetings = _meetings.map { updateRoom(it) }
        }
        emitStateUpdate()
    }

    private fun emitStateUpdate() {
        // Both values are read under one lock so they come from the same state. Listeners are then
        // called outside the lock.
        val (current, parent) = stateLock.withLock { Pair(_meetings, _parentMeeting) }
        emitEvent({ it.onStateUpdate(current, parent) })
    }

    // -- Abstract methods for subclasses to implement --

    /**
     * Wire up socket event listeners specific to this controller.
     */
    protected abstract fun setupEvents()

    /**
     * Send create connected rooms request to server.
     * @param titles List of meeting titles to create
     * @return List of created rooms
     */
    @Throws(IOException::class)
    abstract suspend fun sendCreateConnectedRooms(titles: List<String>): List<CreatedRoom>

    /**
     * Send disable connected rooms request to server.
     * @param meetingIds List of meeting IDs to disable
     */
    abstract suspend fun sendDisableConnectedRooms(meetingIds: List<String>)

    /**
     * Send move peers between rooms request to server.
     *
     * @param sourceMeetingId Source meeting ID
     * @param destinationMeetingId Destination meeting ID
     * @param participants List of move-participant payloads (id + optional presetId)
     */
    abstract suspend fun sendMovePeersBetweenRooms(sourceMeetingId: String, destinationMeetingId: String, participants: List<MoveParticipantPayload>)

    /**
     * Request a full connected rooms dump from the server.
     */
    abstract suspend fun requestConnectedRoomsDump()

}
