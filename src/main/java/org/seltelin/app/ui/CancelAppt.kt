/*
 * Cancels an appointment through the repository, shows a toast for the outcome and resets the
 * caller's busy flag in every path.
 */
package org.seltelin.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException
import org.seltelin.app.data.Appt
import org.seltelin.app.data.Repo

suspend fun cancelAppt(
    appt: Appt,
    ctx: Context,
    onBack: () -> Unit,
    busy: MutableState<Boolean>
) {
    runCatching { Repo.cancel(appt) }
        .onSuccess { Toast.makeText(ctx, "Cita cancelada", Toast.LENGTH_SHORT).show(); onBack() }
        .onFailure {
            // Coroutine cancellation is rethrown, so busy is cleared here because the final line
            // will not run.
            if (it is CancellationException) { busy.value = false; throw it }
            // Every other failure gets this same message, whatever its cause, and onBack is not
            // called.
            Toast.makeText(ctx, "No se pudo cancelar (menos de 12 h).", Toast.LENGTH_LONG).show()
        }
    // Reached after success or an ordinary failure; on success onBack has already run.
    busy.value = false
}
