/*
 * Submits the login form. It registers or signs in through Repo depending on register, writes
 * authError's text into msg on any failure, then clears busy.
 */
package org.seltelin.app.ui

import androidx.compose.runtime.MutableState

import org.seltelin.app.data.Repo

internal suspend fun submitLogin(
    register: MutableState<Boolean>,
    name: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>,
    msg: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    try {
        if (register.value) Repo.register(name.value, email.value, password.value)
        else Repo.signIn(email.value, password.value)
    } catch (e: Exception) {
        msg.value = authError(e)
    }
    busy.value = false
}
