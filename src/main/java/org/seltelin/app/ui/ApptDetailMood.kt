/*
 * Saves today's mood under the local date in ISO form (yyyy-MM-dd) with a fixed note.
 */
package org.seltelin.app.ui

import java.time.LocalDate
import org.seltelin.app.data.Repo

suspend fun saveApptMood(mood: Int) {
    val today = LocalDate.now().toString(); Repo.setMood(today, mood, "Después de mi sesión")
}
