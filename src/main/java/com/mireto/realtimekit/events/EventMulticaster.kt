/*
 * Keeps, for each event key, a set of listeners in one map guarded by a reentrant lock. Add,
 * remove and clear calls change the map under that lock. multicastEvent copies a key's listeners
 * to a list while holding the lock, then calls them after releasing it. Listeners are held in
 * sets, so adding the same listener twice under one key registers it once.
 */
package com.mireto.realtimekit.events

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

open class EventMulticaster<EventKeyType,EventListenerType> {

    private val listenerMap = mutableMapOf<EventKeyType, MutableSet<EventListenerType>>()
    private val listenersLock = ReentrantLock()

    open fun addListener(eventKey:EventKeyType,listener: EventListenerType) {
        listenersLock.withLock {
            listenerMap.getOrPut(eventKey, { mutableSetOf() }).add(listener)
        }
    }

    open fun removeListener(eventKey:EventKeyType,listener: EventListenerType) {
        listenersLock.withLock {
            listenerMap[eventKey]?.remove(listener)
        }
    }

    open fun clearListeners(eventKey:EventKeyType) {
        listenersLock.withLock {
            listenerMap.remove(eventKey)
        }
    }

    open fun clearAll() {
        listenersLock.withLock {
            listenerMap.clear()
        }
    }

    open fun multicastEvent(eventKey:EventKeyType, eventBlock: EventListenerType.() -> Unit) {
        // Listeners run outside the lock on this snapshot, so one that adds or removes listeners
        // during delivery affects only later events.
        val listeners = listenersLock.withLock {
            listenerMap[eventKey]?.toList()
        }

        listeners?.forEach { eventListener ->
            try {
                eventBlock(eventListener)

            } catch (_: Exception) {
                // A failing listener must not stop delivery to the others.
            }
        }
    }

    open fun copyListeners(sourceEventKey:EventKeyType,destinationEventKey:EventKeyType) {
        listenersLock.withLock {
            // Replaces the destination set with a separate copy rather than merging, so later
            // changes under one key don't reach the other; a missing or empty source leaves the
            // destination as it was.
            listenerMap[sourceEventKey]?.takeIf { it.isNotEmpty() }?.let { listeners ->
                listenerMap[destinationEventKey] = listeners.toMutableSet()
            }
        }
    }
}
