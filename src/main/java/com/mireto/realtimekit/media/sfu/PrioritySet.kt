/*
 * Keeps peer ids in a list ordered by a 1-based priority. A map from id to PeerPriorityObject
 * answers membership checks. Iteration and toString follow list order, with index 0 first.
 */
package com.mireto.realtimekit.media.sfu

/**
 * Custom priority class for managing server side consumer priority set
 */
internal class PrioritySet : Iterable<String> {
    private val _orderedArray: MutableList<String> = mutableListOf()
    private val _map: MutableMap<String, PeerPriorityObject> = mutableMapOf()

    fun add(peerId: String, priority: Int): Int {
        if (_map.contains(peerId)) {
            val prevIndex = index(peerId)
            delete(peerId)
            val newIndex = add(peerId, priority)
            // Re-adding an existing peer deletes and reinserts it. The method returns -1 when its
            // position is unchanged, otherwise the new index.
            if (prevIndex != newIndex) return newIndex
            return -1
        }
        _map[peerId] = PeerPriorityObject(peerId, priority)
        // Calculate the index based on the given priority
        // Note priority starts from 1
        val index = (priority - 1).coerceIn(0, _orderedArray.size)
        _orderedArray.add(index, peerId)
        return index(peerId)
    }

    fun delete(peerId: String) {
        if (_map.contains(peerId)) {
            val index = index(peerId)
            _map.remove(peerId)
            _orderedArray.removeAt(index)
        }
    }

    fun index(peerId: String): Int {
        if (_map.contains(peerId)) {
            return _orderedArray.indexOf(peerId)
        }
        return -1
    }

    override fun iterator(): Iterator<String> {
        return _orderedArray.iterator()
    }

    override fun toString(): String {
        return _orderedArray.toString()
    }
}
