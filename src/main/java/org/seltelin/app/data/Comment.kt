/*
 * Immutable record of one comment: its id, author, text and optional time.
 */
package org.seltelin.app.data

import java.time.Instant

data class Comment(
    val id: String, val authorUid: String, val authorName: String,
    val authorUsername: String, val text: String, val at: Instant?,
)
