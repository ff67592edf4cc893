/*
 * Runs account tasks through the Compose login screen and checks Repo.uid and the userProfiles and
 * usernames collections afterwards. Each test makes a fresh e-mail from System.nanoTime, so
 * accounts never collide across tests. Flows start at openLogin, fill text fields by their order
 * on screen and wait for Spanish status texts. The Google tests steer the credential provider
 * through its static cancel and account fields, and the last tests call authError and
 * Repo.ensureUserProfile directly.
 */
package org.seltelin.app

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl as GoogleAccounts
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowServiceManager
import org.seltelin.app.data.Repo
import org.seltelin.app.ui.authError
import java.io.IOException

/** Account jobs from the login screen: sign in, create an account, Google, forgotten password, sign out. */
class AccountTest : AppTest() {
    private val auth get() = FirebaseAuth.getInstance()
    /**
     * nanoTime makes each address new, so account creation never meets one another test made.
     */
    private fun email() = "u${System.nanoTime()}@example.org"
    /**
     * Fields are picked by index among all nodes with a set-text action, so the meaning depends on
     * the screen: on login 0 is e-mail and 1 password; on create 0 is name, 1 e-mail and 2
     * password.
     */
    private fun field(i: Int) = compose.onAllNodes(hasSetTextAction())[i]
    private fun doc(collection: String, id: String) = runBlocking { db.collection(collection).document(id).get().await() }

    /** An account made elsewhere (no profile document yet), signed out. */
    private fun account(email: String): String = runBlocking {
        // Signs out right away so the app starts the test as a guest; the uid is returned for
        // later checks.
        auth.createUserWithEmailAndPassword(email, "secreto1").await().user!!.uid.also { auth.signOut() }
    }

    // Robolectric offers the platform credential service of API 34+, with no provider behind it; without it
    // CredentialManager turns to the provider the manifest names: the Google account stand-in.
    @Before fun noPlatformCredentialService() = ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)

    /**
     * Reaches the login screen from the settings tab and waits for its welcome-back heading.
     */
    private fun openLogin() { click("Ajustes"); click("Entrar o crear cuenta"); waitFor("Bienvenido de nuevo") }

    @Test fun signInShowsAuthErrorsThenSignsInWithAProfile() {
        val email = email(); val uid = account(email)
        openLogin()
        // First an unknown address, then the real address with a wrong password: both must give
        // the same mismatch text and leave Repo.uid null.
        field(0).performTextInput("nadie${System.nanoTime()}@example.org"); field(1).performTextInput("secreto1")
        click("Entrar"); waitFor("El correo o la contraseña no coinciden.")
        field(0).performTextReplacement(email); field(1).performTextReplacement("otra-clave")
        click("Entrar"); waitFor("El correo o la contraseña no coinciden.")
        assertNull(Repo.uid)
        field(1).performTextReplacement("secreto1"); click("Entrar")
        waitFor("Avisos por correo")
        assertEquals(uid, Repo.uid)
        assertTrue(doc("userProfiles", uid).exists())
    }

    @Test fun createAccountWritesProfileAndUsername() {
        val email = email()
        openLogin(); click("Crear cuenta")
        field(0).performTextInput("José Luis"); field(1).performTextInput(email); field(2).performTextInput("secreto1")
        // Submitting before ticking the terms shows the terms message; the only toggleable node on
        // this screen is the terms box.
        click("Crear mi cuenta"); waitFor("Acepta los términos para crear tu cuenta.")
        compose.onNode(isToggleable()).performClick(); click("Crear mi cuenta")
        waitFor("Avisos por correo")
        val uid = Repo.uid!!
        val p = doc("userProfiles", uid)
        assertEquals("José Luis", p.getString("displayName"))
        // For example, "José Luis" with a uid ending "a1b2c3" gives "Jose_Luis_a1b2c3": the accent
        // is dropped and the space becomes "_". Its lowercase form "jose_luis_a1b2c3" is the
        // usernames document id, which points back to the uid.
        assertEquals("Jose_Luis_${uid.takeLast(6)}", p.getString("username"))
        assertEquals(uid, doc("usernames", "Jose_Luis_${uid.takeLast(6)}".lowercase()).getString("uid"))
    }

    @Test fun signInWithGoogleReachesFirebaseAndMakesTheProfile() {
        // Matched by substring because the Google button's label holds more than the word.
        openLogin(); click("Google", substring = true)
        waitFor("Avisos por correo")
        assertTrue(doc("userProfiles", Repo.uid!!).exists())
        // The Google account's name and e-mail come from its ID token, and the profile shows the name.
        assertEquals("persona@example.org", auth.currentUser!!.email)
        assertEquals("Persona de Prueba", doc("userProfiles", Repo.uid!!).getString("displayName"))
        waitFor("Persona de Prueba")
    }

    @Test fun googleCancelShowsNothingAndNoAccountSaysSo() {
        openLogin()
        // The finally block restores the provider's static cancel flag and default account, so a
        // failed assertion here cannot leave them changed for later tests.
        try {
            GoogleAccounts.cancel = true
            click("Google", substring = true); compose.waitForIdle()
            // After a cancel, neither error text may show; waitForIdle is used because an absence
            // cannot be waited for.
            assertFalse(shows("No hay", substring = true) || shows("No pudimos", substring = true))
            // With cancel off and no account set, the provider has nothing to return, which the
            // app reports as no Google account on the phone.
            GoogleAccounts.cancel = false; GoogleAccounts.account = null
            click("Google", substring = true); waitFor("No hay una cuenta de Google en este teléfono.")
            assertNull(Repo.uid)
        } finally {
            GoogleAccounts.cancel = false
            GoogleAccounts.account = GoogleAccounts.Account("persona@example.org", "Persona de Prueba")
        }
    }

    @Test fun forgottenPasswordAsksAuthAndSaysSo() {
        val email = email(); account(email)
        openLogin()
        click("¿Olvidaste tu contraseña?"); waitFor("Escribe tu correo y vuelve a tocar aquí.")
        field(0).performTextInput("nadie${System.nanoTime()}@example.org")
        click("¿Olvidaste tu contraseña?"); waitFor("No pudimos enviar el correo.")
        field(0).performTextReplacement(email)
        click("¿Olvidaste tu contraseña?"); waitFor("Te enviamos un correo para cambiar tu contraseña.")
        // The address must be in auth.passwordResetEmails, so the success text is backed by a call
        // to Auth.
        assertTrue(email in auth.passwordResetEmails)
    }

    @Test fun signOutShowsTheGuestScreens() {
        // signUp registers through Repo, which signs in, so the test starts from a signed-in user.
        signUp()
        click("Ajustes"); click("Cerrar sesión", substring = true)
        waitFor("Entrar o crear cuenta")
        assertNull(Repo.uid)
    }

    @Test fun authErrorMessages() {
        val mismatch = "El correo o la contraseña no coinciden."
        for (code in listOf("ERROR_WRONG_PASSWORD", "ERROR_USER_NOT_FOUND", "ERROR_INVALID_CREDENTIAL", "ERROR_INVALID_EMAIL"))
            // The code doubles as the failure message; all four codes map to one text, so the
            // message never says which part was wrong.
            assertEquals(code, mismatch, authError(FirebaseAuthException(code, "x")))
        assertEquals("Ese correo ya tiene una cuenta. Inicia sesión.", authError(FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "x")))
        assertEquals("La contraseña debe tener al menos 6 caracteres.", authError(FirebaseAuthException("ERROR_WEAK_PASSWORD", "x")))
        // A code without its own text falls back to a generic message that embeds the code.
        assertEquals("No pudimos completar el acceso (ERROR_TOO_MANY_REQUESTS).", authError(FirebaseAuthException("ERROR_TOO_MANY_REQUESTS", "x")))
        assertEquals("Revisa tu conexión e inténtalo de nuevo.", authError(IOException("sin red")))
    }

    // The handle is cut to 12 before the "_" at its ends go: "marta.lopez.7115@…" gives "marta_lopez", not "marta_lopez_".
    @Test fun handleFromAnEmailHasNoUnderscoreAtItsEnd() = runBlocking {
        val user = auth.createUserWithEmailAndPassword("marta.lopez.${System.nanoTime()}@example.org", "secreto1").await().user!!
        // Called without a display name, so the handle is built from the e-mail's local part.
        Repo.ensureUserProfile(user)
        assertEquals("marta_lopez_${user.uid.takeLast(6)}", doc("userProfiles", user.uid).getString("username"))
    }

    @Test fun profileIsMadeOnceAndATakenUsernameIsNotReserved() = runBlocking {
        val user = auth.createUserWithEmailAndPassword(email(), "secreto1").await().user!!
        val uid = user.uid
        val base = "Jose_Luis_${uid.takeLast(6)}".lowercase()
        // The lowercase base handle is claimed by another uid first, so ensureUserProfile must
        // choose another name. That name starts with "anx", leaves the other claim untouched and
        // gets no usernames document.
        put("usernames", base, mapOf("uid" to "otra-persona"))
        Repo.ensureUserProfile(user, "José Luis")
        val name = doc("userProfiles", uid).getString("username")!!
        assertTrue(name, name.startsWith("anx"))
        assertEquals("otra-persona", doc("usernames", base).getString("uid"))
        assertFalse(doc("usernames", name.lowercase()).exists())
        db.collection("userProfiles").document(uid).update(mapOf("displayName" to "Editado")).await()
        // A second call after the profile was edited must keep the edited displayName, so an
        // existing profile is left as it is.
        Repo.ensureUserProfile(user, "Otro nombre")
        assertEquals("Editado", doc("userProfiles", uid).getString("displayName"))
    }
}
