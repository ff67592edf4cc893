package com.mireto.realtimekit.events

/**
 * Marker for the listeners that apps register through the public API.
 */
interface ExternalEventListener : EventListener
