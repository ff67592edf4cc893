package org.seltelin.app.data

import java.time.Instant

// One review. at may be null.
data class Review(
    val id: String, val uid: String, val authorName: String,
    val rating: Int, val text: String, val at: Instant?
)
