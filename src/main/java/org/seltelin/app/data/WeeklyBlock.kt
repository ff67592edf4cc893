/*
 * Holds an integer day with its start and end values kept as strings.
 */
package org.seltelin.app.data

data class WeeklyBlock(
    val day: Int,
    val start: String,
    val end: String
)
