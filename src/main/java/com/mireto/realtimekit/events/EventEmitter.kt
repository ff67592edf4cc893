package com.mireto.realtimekit.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * EventEmitter is a class responsible for managing event listeners and dispatching events to them.
 * It allows adding and removing listeners, as well as emitting events that will be delivered to all registered listeners.
 * Listener changes and event dispatch run on a single-threaded coroutine scope; main thread listeners are
 * invoked asynchronously on the main dispatcher.
 */

open class EventEmitter<T : EventListener> {

    private val listeners = mutableSetOf<T>()
    private val listenersMainThread = mutableSetOf<T>()

    /**
     * Every add, remove and copy is queued on one serial worker of a shared pool, so the changes
     * run one at a time in call order. dispose only clears the listeners: the emitter is used again.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val serialScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

    internal fun copy(e: EventEmitter<T>) {
        // Runs later on the serial thread, so it copies e's sets as they are at that moment, not
        // at call time.
        serialScope.launch {
            listeners.addAll(e.listeners)
            listenersMainThread.addAll(e.listenersMainThread)
        }
    }

    fun addListener(listener: T) {
        serialScope.launch { listeners.add(listener) }
    }

    fun removeListener(listener: T) {
        serialScope.launch { listeners.remove(listener) }
    }

    fun dispose() {
        serialScope.launch {
            listeners.clear()
            listenersMainThread.clear()
        }
    }

    fun addMainThreadListener(listener: T) {
        serialScope.launch { listenersMainThread.add(listener) }
    }

    fun removeMainThreadListener(listener: T) {
        serialScope.launch { listenersMainThread.remove(listener) }
    }

    open fun emitEvent(event: (T) -> Unit) {
        // Runs after changes queued before this call, and blocks the caller until every plain
        // listener has returned.
        runBlocking(serialScope.coroutineContext) {
            listeners.forEach {
                event.invoke(it)
            }
            val scope = CoroutineScope(
                Dispatchers.Main,
            )
            listenersMainThread.forEach {
                // Main-thread listeners are only scheduled; emitEvent returns without waiting for
                // them.
                scope.launch {
                    event.invoke(it)
                }
            }
        }
    }
}
