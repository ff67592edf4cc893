/*
 * Serves as a Compose disposable-effect result that detaches the held auth-state listener from
 * Repo.auth when the effect leaves composition.
 */
package org.seltelin.app.ui

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.auth.FirebaseAuth
import org.seltelin.app.data.Repo

internal class AuthListenerDisposable(
    private val listener: FirebaseAuth.AuthStateListener,
) : DisposableEffectResult {
    override fun dispose() {
        Repo.auth.removeAuthStateListener(listener)
    }
}
