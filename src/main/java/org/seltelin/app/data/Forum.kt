/*
 * Holds a forum's slug, names, description, tone, prompt list and pinned post text.
 */
package org.seltelin.app.data

data class Forum(
    val slug: String, val name: String, val short: String, val description: String,
    val tone: String, val prompts: List<String>, val pinnedTitle: String, val pinnedBody: String,
)
