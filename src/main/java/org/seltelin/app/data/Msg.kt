/*
 * Holds one chat message: sender, role, text and optional time.
 */
package org.seltelin.app.data

import java.time.Instant

data class Msg(
    val id: String,
    val senderUid: String,
    val role: String,
    val text: String,
    val at: Instant?,
)
