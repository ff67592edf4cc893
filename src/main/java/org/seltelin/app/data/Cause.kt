package org.seltelin.app.data

/** A social cause. */
data class Cause(
    val slug: String, val title: String, val kicker: String, val summary: String,
    val tone: String, val problem: List<String>, val impact: List<String>,
    val demands: List<String>, val actions: List<String>,
    val sourceLabel: String, val sourceHref: String,
)
