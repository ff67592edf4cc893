/*
 * Pairs a version number with its meds, change note, profile name and nullable timestamp.
 */
package org.seltelin.app.data

import java.time.Instant

data class TreatmentVersion(
    val version: Int,
    val meds: List<Med>,
    val changeNote: String,
    val profileName: String,
    val at: Instant?
)
