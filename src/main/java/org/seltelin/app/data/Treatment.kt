/*
 * Holds one treatment's meds, indications and change note, with a version number and a nullable
 * update time.
 */
package org.seltelin.app.data

import java.time.Instant

data class Treatment(
    val id: String,
    val profileName: String,
    val appointmentId: String,
    val meds: List<Med>,
    val indications: String,
    val changeNote: String,
    val version: Int,
    val updatedAt: Instant?
)
