/*
 * Sends the new email-notification setting and flips the toggle state back to the old value if
 * that call throws.
 */
package org.seltelin.app.ui

import org.seltelin.app.data.Repo

suspend fun updateEmailNotifs(next: Boolean, emailOn: androidx.compose.runtime.MutableState<Boolean>) {
    runCatching { Repo.setEmailNotifs(next) }.onFailure { emailOn.value = !next }
}
