package org.seltelin.app

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.seltelin.app.data.Repo

/**
 * Base of the app's job tests: a new user who has seen the welcome, signed out, opens MainActivity.
 * The Firestore and Auth stand-ins live for the whole JVM, so each test uses data of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val ctx: Context get() = ApplicationProvider.getApplicationContext()
    val db: FirebaseFirestore get() = FirebaseFirestore.getInstance()

    private val newUser = object : ExternalResource() {
        override fun before() {
            // Robolectric gives a wrap_content window (every dialog) the whole screen width unless told to use the size
            // the window asks for, as a phone's window manager does. Above 320 dp (config_prefDialogWidth) ViewRootImpl
            // then measures a dialog at 320 dp and at the full width by turns, and a text field in it never settles.
            System.setProperty("robolectric.windowManager.useRequestedSize", "true")
            FirebaseAuth.getInstance().signOut()
            ctx.getSharedPreferences("ui", Context.MODE_PRIVATE).edit().putBoolean("welcomed", true).commit()
        }
    }
    val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(newUser).around(compose)

    /** Creates an account through the app's own Repo.register, which signs it in; returns its uid. */
    fun signUp(name: String = "Ana", email: String = "u${System.nanoTime()}@example.org", password: String = "secreto1"): String {
        runBlocking { Repo.register(name, email, password) }
        compose.waitForIdle()
        return Repo.uid!!
    }

    /** Writes a document straight into the Firestore stand-in, as the other side of the app would. */
    fun put(collection: String, id: String, data: Map<String, Any?>) {
        runBlocking { db.collection(collection).document(id).set(data).await() }
    }

    fun waitFor(text: String, substring: Boolean = false, timeoutMs: Long = 5_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    fun shows(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()

    fun click(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        waitFor(text, substring)
        return compose.onNodeWithText(text, substring).apply { runCatching { performScrollTo() }; performClick() }
    }
}
