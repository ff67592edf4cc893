/*
 * Holds one question with its body, topic, author, answer count and optional timestamp.
 */
package org.seltelin.app.data

import java.time.Instant

data class Question(
    val id: String, val title: String, val body: String, val topic: String,
    val authorUid: String, val authorName: String, val answerCount: Int,
    val at: Instant?
)
