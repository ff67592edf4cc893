package com.mireto.realtimekit.events

/**
 * PublicAPIEmitter is an abstract base class that encapsulates event emitters for the public API.
 * It provides methods to add and remove listeners for external events, as well as to add and remove
 * main thread listeners for those events.
 *
 * @param T The type of the event listener that extends from [ExternalEventListener].
 */

abstract class PublicAPIEmitter<T : ExternalEventListener> {

    /**
     * Fetched on every call, so each method forwards to whichever emitter is returned at that
     * moment.
     */
    internal abstract fun getEmitterSuperClass(): EventEmitter<T>

    fun addListener(listener: T) {
        getEmitterSuperClass().addListener(listener)
    }

    fun removeListener(listener: T) {
        getEmitterSuperClass().removeListener(listener)
    }

    /**
     * Main-thread listeners are kept apart from plain ones, so removeListener does not remove
     * them.
     */
    fun addMainThreadListener(listener: T) {
        getEmitterSuperClass().addMainThreadListener(listener)
    }

    fun removeMainThreadListener(listener: T) {
        getEmitterSuperClass().removeMainThreadListener(listener)
    }
}
