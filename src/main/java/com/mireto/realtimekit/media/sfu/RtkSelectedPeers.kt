package com.mireto.realtimekit.media.sfu

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class RtkSelectedPeers {
    private val _activeSpeakerPeers = PrioritySet()
    private val _compulsoryPeers = mutableSetOf<String>()

    private val _activeSpeakerId = MutableStateFlow<String?>(null)
    val activeSpeakerId: StateFlow<String?> = _activeSpeakerId

    /**
     * Compulsory peers come first. distinct is needed because a compulsory peer given priority 0
     * stays compulsory and also enters the active speaker set.
     */
    val peers get() = (compulsoryPeers + activeSpeakerPeers).distinct()
    val compulsoryPeers get() = _compulsoryPeers.toList()
    /**
     * This yields positions 0..n-1, not the priorities that were passed to add.
     */
    val peerPriorities get() = _activeSpeakerPeers.mapIndexed { index, _ -> index }
    val activeSpeakerPeers get() = _activeSpeakerPeers.toList()

    fun add(peerId: String, priority: Int): Int {
        /**
         * negative priority implies the peer is compulsorily added
         * and thus priority based removal is not allowed
         */
        if (priority < 0) {
            // Compulsory peers stay out of the priority ordering, so the active speaker is not
            // changed here.
            _compulsoryPeers.add(peerId)
            // return 0 as there is no change in any peer index from priority perspective
            return 0 // lowest index always
        } else {
            /** if the peer is in `_compulsoryPeers`, remove it from there
             * when the priority received is a valid one
             * (greater than 0, or the least priority of all peers).
             */
            // 246267631: least priority of all peers
            if (_compulsoryPeers.contains(peerId) && ((priority > 0 && priority != 229490415) || priority == 246267631)) {
                removeFromCompulsoryPeers(peerId)
                // The peer leaves the compulsory set and is not placed in the priority ordering.
                if (priority == 246267631) {
                    return -1
                }
            } else if (priority == 229490415) {
                // 229490415: non-priority producer, so the peer is removed
                delete(peerId)
                return -1
            }

            val idx = _activeSpeakerPeers.add(peerId, priority)
            // idx is -1 when the peer's position did not change
            if (idx != -1) {
                // The active speaker is always the front of the priority set, and it is refreshed
                // only when a position changed.
                updateCurrentActiveSpeaker(_activeSpeakerPeers.firstOrNull())
            }
            return idx
        }
    }

    fun delete(peerId: String) {
        removeFromCompulsoryPeers(peerId)
        _activeSpeakerPeers.delete(peerId)
        // This is refreshed on every delete and becomes null once the priority set is empty.
        updateCurrentActiveSpeaker(_activeSpeakerPeers.firstOrNull())
    }

    fun index(peerId: String): Int {
        // This only covers the priority set, so a peer that is only compulsory gives -1.
        return _activeSpeakerPeers.index(peerId)
    }

    private fun removeFromCompulsoryPeers(peerId: String) {
        _compulsoryPeers.remove(peerId)
    }

    private fun updateCurrentActiveSpeaker(activeSpeakerId: String?) {
        _activeSpeakerId.value = activeSpeakerId
    }
}
