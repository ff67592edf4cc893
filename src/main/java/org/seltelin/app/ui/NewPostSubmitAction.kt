/*
 * Publishes a new post from the category, title and text once the current profile loads, reporting
 * the result by toast and clearing busy.
 */
package org.seltelin.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import org.seltelin.app.data.Repo

/* ----------------- NEW POST ----------------- */

class NewPostSubmitAction(private val ctx: Context, private val busy: MutableState<Boolean>, private val t: String, private val cat: MutableState<String>, private val title: MutableState<String>, private val onBack: () -> Unit) {
suspend operator fun invoke(scope: CoroutineScope) {
    val me = runCatching { Repo.me() }.getOrNull()
    // A null or failed profile load ends here, so busy must be reset on this early return.
    if (me == null) { Toast.makeText(ctx,"No pudimos cargar tu perfil.",Toast.LENGTH_SHORT).show(); busy.value=false; return }
    val r = runCatching { Repo.createPost(cat.value, title.value, t, me) }
    r.onSuccess {
        Toast.makeText(ctx,"¡Publicado!",Toast.LENGTH_SHORT).show(); onBack()
    }
    r.onFailure {
        Toast.makeText(ctx, "No se pudo publicar.", Toast.LENGTH_SHORT).show()
    }
    // Runs after either create outcome, so the busy flag clears whether publishing succeeded or
    // failed.
    busy.value = false
}
}
