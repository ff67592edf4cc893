// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): accounts live in memory for the process.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.Base64
import org.json.JSONObject

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val byEmail = HashMap<String, FirebaseUser>()       // lower-case e-mail -> account
    private val passwords = HashMap<String, String>()           // uid -> password
    private val byIdToken = HashMap<String, FirebaseUser>()     // Google id token -> account
    private val listeners = mutableListOf<AuthStateListener>()
    private val resets = mutableListOf<String>()

    var currentUser: FirebaseUser? = null
        private set

    // The e-mails a password reset was sent to, oldest first.
    val passwordResetEmails: List<String> get() = synchronized(this) { resets.toList() }

    fun addAuthStateListener(listener: AuthStateListener) {
        synchronized(this) { listeners += listener }
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        synchronized(this) { listeners -= listener }
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(this) {
        val user = byEmail[email.lowercase()]
        when {
            !EMAIL.matches(email) -> fail("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
            user == null -> fail("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
            passwords[user.uid] != password -> fail("ERROR_WRONG_PASSWORD", "The password is invalid.")
            else -> signIn(user)
        }
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(this) {
        when {
            !EMAIL.matches(email) -> fail("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
            email.lowercase() in byEmail -> fail("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
            password.length < 6 -> fail("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more.")
            else -> FirebaseUser(newUid(), email).let { u ->
                byEmail[email.lowercase()] = u; passwords[u.uid] = password
                signIn(u)
            }
        }
    }

    // The account of a credential is found, or created, by its id token; a new one takes the Google account's
    // e-mail and name from the token's payload (a JWT: base64url header.payload.signature).
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = synchronized(this) {
        val token = credential.idToken ?: return fail("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed.")
        val claims = runCatching { JSONObject(String(Base64.getUrlDecoder().decode(token.split('.')[1]))) }.getOrNull()
        // Accounts are keyed by the whole token string, not by its subject, and nothing is
        // verified: another token for the same address makes a new user, and an unreadable payload
        // gives a user with no e-mail or name. Firebase checks the token and keeps one user per
        // Google account.
        signIn(byIdToken.getOrPut(token) { FirebaseUser(newUid(), claims?.optString("email", null), claims?.optString("name", null)) })
    }

    /**
     * Nothing is sent; the address is only recorded in passwordResetEmails, where Firebase e-mails
     * a reset link.
     */
    fun sendPasswordResetEmail(email: String): Task<Void> = synchronized(this) {
        when {
            !EMAIL.matches(email) -> fail("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
            email.lowercase() !in byEmail -> fail("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
            else -> { resets += email; Tasks.forResult(null) }
        }
    }

    fun signOut() {
        synchronized(this) { currentUser = null }
        changed()
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        changed()
        return Tasks.forResult(AuthResult(user))
    }

    private fun changed() = synchronized(this) { listeners.toList() }.forEach { it.onAuthStateChanged(this) }

    private fun <T> fail(code: String, message: String): Task<T> = Tasks.forException(FirebaseAuthException(code, message))

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val instance = FirebaseAuth()
        fun getInstance(): FirebaseAuth = instance
    }
}

private const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
private fun newUid(): String = String(CharArray(28) { ID_CHARS.random() })

class FirebaseUser internal constructor(val uid: String, val email: String?, displayName: String? = null) {
    var displayName: String? = displayName
        private set
    val photoUrl: Uri? = null
    private var token: String? = null

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        request.displayName?.let { displayName = it }
        return Tasks.forResult(null)
    }

    // A new token on first use or when a refresh is forced.
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = synchronized(this) {
        // A random 64-character string, not the signed JWT that Firebase returns.
        if (forceRefresh || token == null) token = String(CharArray(64) { ID_CHARS.random() })
        Tasks.forResult(GetTokenResult(token))
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class GetTokenResult internal constructor(val token: String?)

class UserProfileChangeRequest private constructor(internal val displayName: String?) {
    class Builder {
        private var displayName: String? = null
        fun setDisplayName(displayName: String?) = apply { this.displayName = displayName }
        fun build() = UserProfileChangeRequest(displayName)
    }
}

open class AuthCredential internal constructor(internal val idToken: String?)

object GoogleAuthProvider {
    /**
     * accessToken is ignored here; Firebase's credential also carries it.
     */
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken)
}

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
