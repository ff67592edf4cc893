/*
 * Saves the edited name and bio as a copy of the given profile, toasts the outcome, navigates back
 * only on success, then clears the saving flag.
 */
package org.seltelin.app.ui

import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import org.seltelin.app.data.Repo

suspend fun saveProfile(profile: org.seltelin.app.data.UserProfile, name: androidx.compose.runtime.MutableState<String>, bio: androidx.compose.runtime.MutableState<String>, ctx: android.content.Context, onBack: () -> Unit, saving: androidx.compose.runtime.MutableState<Boolean>) {
    runCatching {
        Repo.updateMe(profile.copy(displayName = name.value, bio = bio.value))
    }.onSuccess {
        Toast.makeText(ctx, "Perfil guardado", Toast.LENGTH_SHORT).show()
        onBack()
    }.onFailure {
        // Cancellation is rethrown so the coroutine actually stops; the flag is cleared first
        // because the rethrow skips the final reset.
        if (it is CancellationException) { saving.value = false; throw it }
        Toast.makeText(ctx, "No se pudo guardar.", Toast.LENGTH_SHORT).show()
    }
    saving.value = false
}
