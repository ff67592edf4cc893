package com.mireto.realtimekit.events

/**
 * Marker for every listener that an [EventEmitter] can hold.
 */
interface EventListener
