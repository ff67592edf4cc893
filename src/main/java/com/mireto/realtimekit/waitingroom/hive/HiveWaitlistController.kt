/*
 * Connects the shared waitlist logic of BaseWaitlistController to a socket handler for host
 * actions and to a subscription for the local participant's own admission. At construction it
 * starts collecting host events in the given scope and registers a one-shot listener. A
 * WaitlistUpdated event reconciles the local waitlist by userId, and PeerJoinedMeeting goes to
 * refreshWaitlistOnPeerJoined. Hosts who may accept requests fetch the waitlist after joining the
 * room. Accept and reject calls send user ids through the handler and return the given
 * participants only if the handler reports no failure.
 */
package com.mireto.realtimekit.waitingroom.hive

import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.events.InternalEvents
import com.mireto.realtimekit.host.IHostController
import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.participants.ParticipantController
import com.mireto.realtimekit.participants.RtkRemoteParticipant
import com.mireto.realtimekit.self.RtkSelfParticipant
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser
import com.mireto.realtimekit.socket.events.payloadmodel.inbound.WebSocketStageStatus
import com.mireto.realtimekit.utils.Result
import com.mireto.realtimekit.waitingroom.BaseWaitlistController
import com.mireto.realtimekit.waitingroom.WaitListStatus
import com.mireto.realtimekit.waitingroom.WaitlistSubscription

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking

internal class HiveWaitlistController(
    private val waitlistHostSocketHandler: WaitlistHostSocketHandler,
    internal val waitlistSubscription: WaitlistSubscription,
    internalEventsEmitter: EventEmitter<InternalEvents>,
    selfParticipant: RtkSelfParticipant,
    scope: CoroutineScope,
    participantController: ParticipantController,
    hostController: IHostController,
) : BaseWaitlistController(selfParticipant, scope, participantController, hostController) {
    /**
     * Handles the local participant's own admission decision once. It sets the wait-list status,
     * emits the matching internal event and then unsubscribes itself, so a repeated decision is
     * not acted on again.
     */
    private val waitlistSubscriber =
        object : WaitlistSubscription.WaitlistSubscriber {
            override fun onWaitingRequestAccepted() {
                RtkLogger.info("WaitlistController::onWaitingRequestAccepted::")
                selfParticipant._waitListStatus = WaitListStatus.ACCEPTED
                internalEventsEmitter.emitEvent { it.onWaitlistEntryAccepted() }
                // Only acceptance emits connectToRoomNode, and it is emitted after the acceptance
                // event. Rejection ends without a room connection.
                internalEventsEmitter.emitEvent { it.connectToRoomNode() }
                waitlistSubscription.unsubscribe(this)
            }

            override fun onWaitingRequestRejected() {
                RtkLogger.info("WaitlistController::onWaitingRequestRejected::")
                selfParticipant._waitListStatus = WaitListStatus.REJECTED
                internalEventsEmitter.emitEvent { it.onWaitlistEntryRejected() }
                waitlistSubscription.unsubscribe(this)
            }
        }

    /**
     * The host-event collector is launched in scope and runs for as long as that scope is active.
     * The own-status listener is subscribed after the collector is launched.
     */
    init {
        waitlistHostSocketHandler
            .hostEvents
            .onEach { onWaitingRoomHostEvent(it) }
            .launchIn(scope)
        waitlistSubscription.subscribe(waitlistSubscriber)
    }

    override suspend fun prefetchWaitlistIfHost() {
        // Participants without canAcceptRequests return here without sending any socket request.
        if (!selfPermissions.host.canAcceptRequests) return

        try {
            val waitlist = waitlistHostSocketHandler.getWaitlistedParticipants()
            updateLocalWaitlist(waitlist)
        } catch (error: Exception) {
            RtkLogger.error("WaitlistController::prefetchWaitlistIfHost::failed to get waitlisted participants", error)
        }
    }

    override fun onRoomJoined(
        peers: List<WebSocketMeetingPeerUser>,
        pinnedPeerId: String?,
        stageStatus: WebSocketStageStatus,
    ) {
        super.onRoomJoined(peers, pinnedPeerId, stageStatus)

        if (selfPermissions.host.canAcceptRequests) {
            // onRoomJoined does not return until the prefetch completes, because the prefetch runs
            // under runBlocking with the scope's coroutine context.
            runBlocking(scope.coroutineContext) {
                prefetchWaitlistIfHost()
            }
        }
    }

    override suspend fun acceptAllWaitingRequestsInternal(waitlist: List<RtkRemoteParticipant>): Result<List<RtkRemoteParticipant>, Exception> {
        RtkLogger.info("WaitlistController::acceptAllWaitingRequestsInternal::")
        val result = waitlistHostSocketHandler
            .acceptWaitlistedParticipant(waitlist.map { it.userId })
        // A handler failure is passed through unchanged. On success the input list is returned as
        // given, not a list confirmed by the server.
        if (result is Result.Failure) return result
        return Result.Success(waitlist)
    }

    override suspend fun rejectAllWaitingRequestsInternal(waitlist: List<RtkRemoteParticipant>): Result<List<RtkRemoteParticipant>, Exception> {
        RtkLogger.info("WaitlistController::rejectAllWaitingRequestsInternal::")
        val result = waitlistHostSocketHandler
            .rejectWaitlistedParticipant(waitlist.map { it.userId })
        if (result is Result.Failure) return result
        return Result.Success(waitlist)
    }

    override suspend fun acceptWaitlistedRequestInternal(waitlistedParticipant: RtkRemoteParticipant): Result<Unit, Exception> {
        // A single accept reuses the batch call with a one-element list of user ids.
        return waitlistHostSocketHandler.acceptWaitlistedParticipant(listOf(waitlistedParticipant.userId))
    }

    override suspend fun rejectWaitlistedRequestInternal(waitlistedParticipant: RtkRemoteParticipant): Result<Unit, Exception> {
        return waitlistHostSocketHandler.rejectWaitlistedParticipant(listOf(waitlistedParticipant.userId))
    }

    private fun onWaitingRoomHostEvent(hostEvent: WaitlistHostEvent) {
        when (hostEvent) {
            is WaitlistHostEvent.WaitlistUpdated -> updateLocalWaitlist(hostEvent.waitlist)
            is WaitlistHostEvent.PeerJoinedMeeting -> refreshWaitlistOnPeerJoined(hostEvent.peerId)
        }
    }

    /**
     * Compares the current and incoming lists keyed by userId. For example, current {a, b} and
     * incoming {b, c} remove a and add c. Entry b is left untouched even if its other fields
     * changed. If the incoming list repeats a userId, associateBy keeps the last entry.
     */
    private fun updateLocalWaitlist(updatedWaitlist: List<WaitlistedParticipant>) {
        val currentWaitlist = waitlistedParticipants.associateBy { it.userId }
        val updatedWaitlistMap = updatedWaitlist.associateBy { it.userId }

        val removedWaitlistEntries = currentWaitlist.minus(updatedWaitlistMap.keys)
        // Removal is done by the participant's id, while the comparison uses userId.
        removedWaitlistEntries.values.forEach { participant -> removeParticipantFromWaitlist(participant.id) }

        val addedWaitlistEntries = updatedWaitlistMap.minus(currentWaitlist.keys)
        addedWaitlistEntries.values.forEach { participant ->
            addParticipantToWaitlist(
                participant.peerId,
                participant.userId,
                participant.displayName,
                participant.picture,
                participant.customParticipantId,
                participant.presetName,
            )
        }
    }
}
