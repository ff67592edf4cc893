/*
 * Holds one answer's text, its profile details and an optional timestamp.
 */
package org.seltelin.app.data

import java.time.Instant

data class Answer(
    val id: String,
    val profileId: String,
    val profileName: String,
    val profileSpecialty: String,
    val text: String,
    val at: Instant?,
)
