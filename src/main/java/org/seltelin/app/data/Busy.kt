package org.seltelin.app.data

/** The union of a professional's busy intervals: "event" blocks, ad-hoc "manual" blocks,
 *  and recurring weekly blocks. One-off blocks are epoch intervals (event + manual). */
data class Busy(
    val blocks: List<Pair<Long, Long>> = emptyList(),   // event blocks (epoch)
    val manual: List<Pair<Long, Long>> = emptyList(),   // manual blocks (epoch)
    val weekly: List<WeeklyBlock> = emptyList(),        // recurring weekly busy
)
