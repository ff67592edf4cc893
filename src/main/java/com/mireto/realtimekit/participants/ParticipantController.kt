package com.mireto.realtimekit.participants

import com.mireto.realtimekit.observability.RtkLogger
import com.mireto.realtimekit.socket.handlers.RoomPeerInfo
import com.mireto.realtimekit.stage.StageStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Runs inside coroutineScope, so this returns only after every launched deactivation and the
 * activation batch finish. Non-cancellation errors are caught, so one failing peer does not cancel
 * the others.
 */
suspend fun ParticipantController.executeGridTransition(transition: GridTransition) {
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
                        // The grid state is updated even when the call fails.
                        gridState.markPeerDeactivated(peerId)
                    }
                }
            }
        }

        // Activation drops self and peers no longer joined; deactivation checks only for self.
        val validActivationPeers = transition.toActivate.filter { peerId ->
            peerId != selfParticipant.id && joinedParticipants.any { it.id == peerId }
        }

        // Skips the batch call entirely when no peer is left to activate.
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
                    // Peers are marked activated even when the batch call fails.
                    validActivationPeers.forEach { peerId ->
                        gridState.markPeerActivated(peerId)
                    }
                }
            }
        }
    }
}

/**
 * An incoming OFF_STAGE never triggers reconciliation, even if it differs.
 */
fun shouldReconcileStageStatus(incoming: StageStatus, existing: StageStatus): Boolean {
    return incoming != StageStatus.OFF_STAGE && incoming != existing
}

fun shouldSkipRoomPeer(peerInfo: RoomPeerInfo, selfId: String, existingIds: Set<String>): Boolean {
    // Self, already known and waitlisted peers are all skipped.
    return peerInfo.peerId == selfId || existingIds.contains(peerInfo.peerId) || peerInfo.waitlisted
}

fun isMediaOnlyPeer(peerId: String, socketSnapshotIds: Set<String>): Boolean {
    // A peer absent from the socket snapshot counts as media-only.
    return !socketSnapshotIds.contains(peerId)
}

// Selected peers come first, then the remaining eligible peers, up to maxPeerOnScreen; self is never included.
fun buildPage0PeerList(
    selfId: String,
    selectedPeerIds: List<String>,
    eligibleParticipantIds: Set<String>,
    maxPeerOnScreen: Int
): List<String> {
    // Example: selected [B, self, A], eligible {A, B, C, D}, max 3 gives [B, A, C]. A max of 0 or
    // less gives an empty list.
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
        // Snapshot of the selected peers. Fillers come from a Set, so they never repeat each
        // other.
        val alreadySelected = result.toSet()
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
