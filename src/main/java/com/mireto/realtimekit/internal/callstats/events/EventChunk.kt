package com.mireto.realtimekit.internal.callstats.events

import kotlinx.serialization.Serializable

/**
 * A chunk of events to send to CallStats
 */
@Serializable
internal class EventChunk(val entries: MutableList<EventEntry>)
