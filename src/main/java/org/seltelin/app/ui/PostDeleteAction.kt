package org.seltelin.app.ui

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.cancellation.CancellationException
import org.seltelin.app.data.Repo

class PostDeleteAction(private val id: String, private val ctx: Context, private val onBack: () -> Unit) {
suspend operator fun invoke(scope: CoroutineScope) {
    val r = runCatching { Repo.deletePost(id) }
    // The screen is left only after the delete succeeds; on failure it stays open and a message is
    // shown.
    r.onSuccess {
        Toast.makeText(ctx,"Publicación borrada",Toast.LENGTH_SHORT).show(); onBack()
    }
    r.onFailure {
        if (it is CancellationException) throw it
        Toast.makeText(ctx,"No se pudo borrar la publicación",Toast.LENGTH_SHORT).show()
    }
}
}
