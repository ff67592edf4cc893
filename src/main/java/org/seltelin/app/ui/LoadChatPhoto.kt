/*
 * Fetches the photo URL for an appointment's profile and writes it into Compose state, replacing
 * any earlier value.
 */
package org.seltelin.app.ui

import androidx.compose.runtime.MutableState
import org.seltelin.app.data.Appt
import org.seltelin.app.data.Repo

suspend fun loadChatPhoto(appt: Appt, url: MutableState<String?>) {
    val u = Repo.proPhoto(appt.profileId)
    url.value = u
}
