/*
 * Publishes a review through Repo, shows a toast for the outcome, calls onBack only on success,
 * and then clears the busy flag either way.
 */
package org.seltelin.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.seltelin.app.data.Repo

internal suspend fun publishReview(
    proId: String,
    rating: MutableIntState,
    text: MutableState<String>,
    ctx: Context,
    onBack: () -> Unit,
    busy: MutableState<Boolean>,
) {
    runCatching {
        Repo.addReview(
            profileId = proId,
            rating = rating.intValue,
            text = text.value,
            name = run {
                // Uses "Paciente" when there is no signed-in user or no display name, and keeps
                // only the first word, so "Ana María López" becomes "Ana".
                val name = Repo.auth.currentUser?.displayName ?: "Paciente"
                name.substringBefore(' ')
            },
        )
    }.onSuccess {
        Toast.makeText(ctx, "¡Gracias por tu opinión!", Toast.LENGTH_SHORT).show()
        onBack()
    }.onFailure {
        Toast.makeText(ctx, "No se pudo publicar tu opinión.", Toast.LENGTH_SHORT).show()
    }
    // Runs after success or failure alike, following onBack on success.
    busy.value = false
}
