package com.mireto.realtimekit.internal.callstats.events

/**
 * Stores events and chunks them up to be sent to CallStats
 */
internal class EventStore {

    private var currentChunk: EventChunk = EventChunk(mutableListOf())
    private val flushedChunks = mutableListOf<EventChunk>()

    fun add(entry: EventEntry) {
        currentChunk.entries.add(entry)
    }

    /**
     * Gets the chunk and prepares to add events to a new chunk
     */
    fun flush(): EventChunk {
        val flushedChunk = currentChunk
        // A new list replaces the old one, so later add calls never append to the returned chunk.
        currentChunk = EventChunk(mutableListOf())
        flushedChunks.clear()
        flushedChunks.add(flushedChunk)
        return flushedChunk
    }
}
