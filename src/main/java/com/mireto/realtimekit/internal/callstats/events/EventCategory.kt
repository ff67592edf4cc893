package com.mireto.realtimekit.internal.callstats.events

/**
 * A major event makes EventHandler flush the current chunk to the data sink.
 */
internal enum class EventCategory {
    MAJOR_EVENT,
}

/**
 * Events that close a chunk: the join, every ping-stats tick, the end of a test and the
 * disconnect. Events not listed here are buffered until the next major event.
 */
internal val eventCategoryMap: Map<Event, EventCategory> = mapOf(
    Event.CALL_JOIN to EventCategory.MAJOR_EVENT,
    Event.PING_STAT to EventCategory.MAJOR_EVENT,
    Event.PRECALL_TEST_COMPLETE to EventCategory.MAJOR_EVENT,
    Event.NET_QUALITY_TEST_END to EventCategory.MAJOR_EVENT,
    Event.DISCONNECT to EventCategory.MAJOR_EVENT,
)
