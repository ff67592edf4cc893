/*
 * Runs Google sign-in through Repo and turns each failure into a user-facing message in msg; a
 * user cancellation leaves msg unchanged. busy is cleared after any caught outcome.
 */
package org.seltelin.app.ui

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException

import org.seltelin.app.data.Repo

// Si el usuario cancela, no se muestra ningún mensaje.
internal suspend fun signInWithGoogleReport(
    ctx: Context,
    msg: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    // The order of the catches matters: both specific credential exceptions must come before their
    // parent GetCredentialException, or they would get the generic Google message.
    try {
        Repo.signInWithGoogle(ctx)
    } catch (e: GetCredentialCancellationException) {
        // Cancelado por el usuario: sin mensaje.
    } catch (e: NoCredentialException) {
        msg.value = "No hay una cuenta de Google en este teléfono."
    } catch (e: GetCredentialException) {
        msg.value = "No pudimos abrir Google. Entra con tu correo."
    } catch (e: Exception) {
        msg.value = authError(e)
    }
    busy.value = false
}
