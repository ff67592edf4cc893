/*
 * Holds one referral as immutable values; equality compares all fields, and the timestamp may be
 * null.
 */
package org.seltelin.app.data

import java.time.Instant

data class Referral(
    val id: String,
    val fromName: String,
    val mode: String,
    val targetProfileId: String,
    val targetName: String,
    val note: String,
    val urgency: String,
    val status: String,
    val at: Instant?,
)
