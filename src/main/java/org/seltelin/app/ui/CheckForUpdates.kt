/*
 * Runs an update check, clears the caller's checking flag, and shows a toast only when the check
 * returns null.
 */
package org.seltelin.app.ui

import android.widget.Toast

suspend fun checkForUpdates(ctx: android.content.Context, checking: androidx.compose.runtime.MutableState<Boolean>) {
    val found = Updates.check()
    checking.value = false
    if (found == null) Toast.makeText(ctx, "Ya tienes la versión más reciente.", Toast.LENGTH_SHORT).show()
}
