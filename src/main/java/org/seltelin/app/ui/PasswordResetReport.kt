/*
 * Requests a password-reset email for the entered address and replaces msg with either a success
 * or a failure text; busy is not touched.
 */
package org.seltelin.app.ui

import androidx.compose.runtime.MutableState

import org.seltelin.app.data.Repo

internal suspend fun resetPasswordReport(
    email: MutableState<String>,
    msg: MutableState<String>,
) {
    msg.value = runCatching { Repo.resetPassword(email.value) }
        .fold(
            onSuccess = { "Te enviamos un correo para cambiar tu contraseña." },
            onFailure = { "No pudimos enviar el correo." },
        )
}
