package org.seltelin.app.data

// A professional's own weekly booking rules: which weekdays they see patients, the shift window,
// the appointment length, and which dates they have closed.
data class Schedule(
    val days: List<Int>,
    val start: String,
    val end: String,
    val slotMinutes: Int,
    val skip: List<String> = emptyList(),
    // Minutes of lead time a booking needs. Default 2h.
    val minNotice: Int = 120
)
