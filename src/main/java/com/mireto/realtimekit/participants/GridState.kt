/*
 * Tracks which peer ids the grid shows as active, which are confirmed activated, and which
 * activations or deactivations are still in flight. calculateTransitions compares a wanted set
 * against the confirmed and pending sets. Callers should record requests with the addPending
 * methods and confirm them with the markPeer methods, or the same change is requested again.
 */
package com.mireto.realtimekit.participants

/**
 * Manages grid state tracking for selectively activated participants
 */
internal class GridState {
    private val _activeParticipantIds = mutableSetOf<String>()
    val activeParticipantIds: Set<String> get() = _activeParticipantIds.toSet()

    private val _activatedPeerIds = mutableSetOf<String>()
    private val _pendingActivations = mutableSetOf<String>()
    val pendingActivations: Set<String> get() = _pendingActivations.toSet()
    private val _pendingDeactivations = mutableSetOf<String>()
    val pendingDeactivations: Set<String> get() = _pendingDeactivations.toSet()

    fun updateActiveParticipants(newIds: Set<String>) {
        _activeParticipantIds.clear()
        _activeParticipantIds.addAll(newIds)
    }

    fun markPeerActivated(peerId: String) {
        _activatedPeerIds.add(peerId)
        _pendingActivations.remove(peerId)
    }

    fun markPeerDeactivated(peerId: String) {
        _activatedPeerIds.remove(peerId)
        _pendingDeactivations.remove(peerId)
    }

    fun addPendingActivation(peerId: String) {
        _pendingActivations.add(peerId)
    }

    fun addPendingDeactivation(peerId: String) {
        _pendingDeactivations.add(peerId)
    }

    fun calculateTransitions(newActiveIds: Set<String>): GridTransition {
        // Example: wanted {a,b,c}, activated {a,d} and pending activations {b} give toActivate {c}
        // and toDeactivate {d}, unless d is already pending deactivation.
        val toActivate = newActiveIds - _activatedPeerIds - _pendingActivations
        val toDeactivate = _activatedPeerIds - newActiveIds - _pendingDeactivations
        return GridTransition(toActivate, toDeactivate)
    }

    fun clear() {
        _activeParticipantIds.clear()
        _activatedPeerIds.clear()
        _pendingActivations.clear()
        _pendingDeactivations.clear()
    }
}
