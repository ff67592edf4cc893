/*
 * Holds one medication entry: name, dose, schedule, notes and a day count.
 */
package org.seltelin.app.data

data class Med(
    val name: String, val dose: String, val schedule: String, val days: Int, val notes: String,
)
