/*
 * Keeps the local list of waitlisted remote participants and applies the host's accept and reject
 * decisions to it, while subclasses carry out each decision through four abstract Internal hooks.
 * Each public action first checks the self participant's host permission, then calls a hook, and
 * changes the list and notifies listeners only on Success; a Failure is just logged. Subclasses
 * feed incoming state through addParticipantToWaitlist, removeParticipantFromWaitlist and
 * refreshWaitlistOnPeerJoined. Each waitlist event is followed by a participant update carrying a
 * fresh RtkParticipants built around this controller.
 */
package com.mireto.realtimekit.waitingroom

import com.mireto.realtimekit.ParticipantFlags
import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.host.IHostController
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.participants.RtkParticipants
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.utils.Result

import kotlinx.coroutines.CoroutineScope

internal abstract class BaseWaitlistController(
    protected val selfParticipant: RtkSelfParticipant,
    protected val scope: CoroutineScope,
    private val participantController: ParticipantController,
    private val hostController: IHostController
) : IWaitlistController, EventEmitter<RtkWaitlistEventListener>(), InternalEvents {
    /**
     * The single membership store, exposed mutably through the interface; only
     * addParticipantToWaitlist guards against duplicate ids.
     */
    override val waitlistedParticipants: ArrayList<RtkRemoteParticipant> = arrayListOf()
    /**
     * Reference taken at construction; all four public actions, the reject ones included, gate on
     * its host.canAcceptRequests.
     */
    protected val selfPermissions = selfParticipant.permissions

    override suspend fun acceptAllWaitingRequests() {
        // Logging and exiting in one expression type-checks because the function returns Unit.
        if (!selfPermissions.host.canAcceptRequests) return RtkLogger.warn(
            "WaitlistController::acceptAllWaitingRequests::self cannot accept requests"
        )

        if (waitlistedParticipants.isEmpty()) return RtkLogger.info("WaitlistController::acceptAllWaitingRequests::waiting room empty")

        // copy waiting room to avoid modifying while iterating
        val waitingRoomList: List<RtkRemoteParticipant> = waitlistedParticipants.toList()
        // The hook receives the snapshot and returns the participants it actually handled, and
        // only those are removed and announced: if 3 were waiting and it returns 2, the third
        // stays listed with no event.
        val result = acceptAllWaitingRequestsInternal(waitingRoomList)
        when (result) {
            is Result.Success -> {
                // removeAll matches by RtkRemoteParticipant equality, not by id.
                waitlistedParticipants.removeAll(result.value)
                result.value.forEach { participant ->
                    emitEvent { it.onWaitListParticipantAccepted(participant) }
                }
            }

            is Result.Failure -> RtkLogger.error("WaitlistController::acceptAllWaitingRequests", result.value)
        }
    }

    override suspend fun rejectAllWaitingRequests() {
        if (!selfPermissions.host.canAcceptRequests) return RtkLogger.warn(
            "WaitlistController::rejectAllWaitingRequests::self cannot reject requests"
        )

        if (waitlistedParticipants.isEmpty()) return RtkLogger.info("WaitlistController::rejectAllWaitingRequests::waiting room empty")

        // copy waiting room to avoid modifying while iterating
        val waitingRoomList: List<RtkRemoteParticipant> = waitlistedParticipants.toList()
        // Same flow as accepting all, so a partial result likewise leaves the unhandled
        // participants in the list.
        val result = rejectAllWaitingRequestsInternal(waitingRoomList)
        when (result) {
            is Result.Success -> {
                waitlistedParticipants.removeAll(result.value)
                result.value.forEach { participant ->
                    emitEvent { it.onWaitListParticipantRejected(participant) }
                }
            }

            is Result.Failure -> RtkLogger.error("WaitlistController::rejectAllWaitingRequests", result.value)
        }
    }

    override suspend fun acceptWaitlistedRequest(realtimeKitRemoteParticipant: RtkRemoteParticipant) {
        if (!selfPermissions.host.canAcceptRequests) return RtkLogger.warn(
            "WaitlistController::acceptWaitlistedRequest::self cannot accept request"
        )

        // Membership is not checked first; for a participant not in the list, the remove below
        // does nothing but the accepted event is still emitted.
        val result = acceptWaitlistedRequestInternal(realtimeKitRemoteParticipant)
        when (result) {
            is Result.Failure -> RtkLogger.error("WaitlistController::acceptWaitlistedRequest::failed for ${realtimeKitRemoteParticipant.id}", result.value)
            is Result.Success -> {
                waitlistedParticipants.remove(realtimeKitRemoteParticipant)
                emitEvent {
                    it.onWaitListParticipantAccepted(realtimeKitRemoteParticipant)
                }
            }
        }
    }

    override suspend fun rejectWaitlistedRequest(realtimeKitRemoteParticipant: RtkRemoteParticipant) {
        if (!selfPermissions.host.canAcceptRequests) return RtkLogger.warn(
            "WaitlistController::rejectWaitlistedRequest::self cannot reject request"
        )

        // As with accepting, a Success emits the rejected event whether or not the participant was
        // listed.
        val result = rejectWaitlistedRequestInternal(realtimeKitRemoteParticipant)
        when (result) {
            is Result.Failure -> RtkLogger.error("WaitlistController::rejectWaitlistedRequest::failed for ${realtimeKitRemoteParticipant.id}", result.value)
            is Result.Success -> {
                waitlistedParticipants.remove(realtimeKitRemoteParticipant)
                emitEvent {
                    it.onWaitListParticipantRejected(realtimeKitRemoteParticipant)
                }
            }
        }
    }

    /**
     * Each waitlist event reaches waitlist listeners first, then participant listeners get
     * onUpdate, so every list change produces two notifications.
     */
    override fun emitEvent(event: (RtkWaitlistEventListener) -> Unit) {
        super.emitEvent(event)
        participantController.emitEvent {
            it.onUpdate(RtkParticipants(participantController, hostController, this))
        }
    }

    /**
     * The list hooks return the subset they handled; the single hooks only report success or
     * failure.
     */
    protected abstract suspend fun acceptAllWaitingRequestsInternal(
        waitlist: List<RtkRemoteParticipant>
    ): Result<List<RtkRemoteParticipant>, Exception>

    protected abstract suspend fun rejectAllWaitingRequestsInternal(
        waitlist: List<RtkRemoteParticipant>
    ): Result<List<RtkRemoteParticipant>, Exception>

    protected abstract suspend fun acceptWaitlistedRequestInternal(
        waitlistedParticipant: RtkRemoteParticipant
    ): Result<Unit, Exception>

    protected abstract suspend fun rejectWaitlistedRequestInternal(
        waitlistedParticipant: RtkRemoteParticipant
    ): Result<Unit, Exception>

    protected fun addParticipantToWaitlist(
        id: String,
        userId: String,
        displayName: String,
        picture: String?,
        customParticipantId: String?,
        presetName: String?
    ) {
        // Built before the duplicate check; defaults are not host, all three flags false, and a
        // null preset becomes an empty string.
        val waitlistedParticipant = RtkRemoteParticipant(
            id = id,
            userId = userId,
            name = displayName,
            picture = picture,
            isHost = false,
            customParticipantId = customParticipantId,
            flags = ParticipantFlags(false, false, false),
            presetName = presetName ?: "",
            selfHostPermissions = selfPermissions.host,
            participantController,
            hostController
        )

        // A repeated id returns silently, keeping the first entry and emitting nothing.
        if (waitlistedParticipants.any { waitlistedParticipant.id == it.id }) return
        waitlistedParticipants.add(waitlistedParticipant)

        emitEvent { it.onWaitListParticipantJoined(waitlistedParticipant) }
    }

    /**
     * Removes the peer from the waitlist and reports it as closed.
     */
    protected fun removeParticipantFromWaitlist(peerId: String) {
        // An unknown peerId returns without emitting an event.
        val waitlistedParticipant =
            waitlistedParticipants.find { peerId == it.id } ?: return

        waitlistedParticipants.remove(waitlistedParticipant)

        emitEvent { it.onWaitListParticipantClosed(waitlistedParticipant) }
    }

    /**
     * Removes the joined peer from the waitlist and reports it as accepted.
     */
    protected fun refreshWaitlistOnPeerJoined(peerId: String) {
        // Peers not on the list are ignored, so a join by a peer already removed through
        // acceptWaitlistedRequest emits no second accepted event.
        val waitlistedParticipant =
            waitlistedParticipants.find { peerId == it.id } ?: return

        waitlistedParticipants.remove(waitlistedParticipant)

        emitEvent { it.onWaitListParticipantAccepted(waitlistedParticipant) }
    }
}
