/*
 * Holds one post with its author fields, text, category and counts.
 */
package org.seltelin.app.data

import java.time.Instant

/**
 * The timestamp at may be null.
 */
data class Post(
    val id: String, val authorUid: String, val authorName: String, val authorUsername: String,
    val authorAvatarUrl: String, val title: String, val text: String,
    val category: String, val likeCount: Int, val commentCount: Int, val at: Instant?
)
