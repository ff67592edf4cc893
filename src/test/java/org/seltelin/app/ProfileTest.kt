/*
 * Checks the profile jobs in Ajustes end to end. Each test acts through the UI, then confirms the
 * result through Firestore documents read with doc, Repo.auth, UiPrefs or drawn pixels. The class
 * renders with native graphics so that redShown can read real pixels from the window. It registers
 * OffMainThreadToast so that a toast raised off the main thread can be created and recorded. The
 * appearance test recreates the activity to check that the settings outlast it, then composes
 * SeltelinTheme alone to read the values it provides.
 */
package org.seltelin.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.Toast
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.dp
import androidx.activity.compose.setContent
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.seltelin.app.data.Repo
import org.seltelin.app.ui.Accent
import org.seltelin.app.ui.SeltelinTheme
import org.seltelin.app.ui.UiPrefs
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** Profile jobs in Ajustes: name and bio, avatar, e-mail notices, appearance and sound settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [OffMainThreadToast::class])
class ProfileTest : AppTest() {
    /**
     * A blocking read of one document. Firestore returns a snapshot even when the document is
     * absent, so the fields read from it can be null.
     */
    private fun doc(collection: String, id: String) = runBlocking { db.collection(collection).document(id).get().await() }

    @Test fun editNameAndBio() {
        val uid = signUp("Ana")
        click("Ajustes"); click("Editar perfil")
        // The name field is found by its current text and replaced, while typed text goes into the
        // bio field.
        compose.onNode(hasSetTextAction() and hasText("Nombre")).performTextReplacement("Ana María")
        compose.onNode(hasSetTextAction() and hasText("Sobre ti")).performTextInput("Me gusta caminar.")
        // Getting back to Ajustes, seen through Avisos por correo, shows that the save has
        // finished. The new name must reach both userProfiles and the auth user's displayName.
        click("Guardar"); waitFor("Avisos por correo")
        assertTrue(shows("Ana María") && shows("Me gusta caminar."))
        assertEquals("Ana María", doc("userProfiles", uid).getString("displayName"))
        assertEquals("Me gusta caminar.", doc("userProfiles", uid).getString("bio"))
        assertEquals("Ana María", Repo.auth.currentUser!!.displayName)
    }

    private fun redShown(): Boolean {
        val v = compose.activity.window.decorView
        // The whole decor view is drawn into an ARGB bitmap, and every pixel is scanned.
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(android.graphics.Canvas(it)) }
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        // More than 100 pixels with red above 200, and green and blue below 60, count as the red
        // photo being visible. The loose cutoffs allow for scaling and blending at the avatar's
        // edges.
        return px.count { android.graphics.Color.red(it) > 200 && android.graphics.Color.green(it) < 60 && android.graphics.Color.blue(it) < 60 } > 100
    }

    @Test fun pickAnAvatar() {
        val uid = signUp("Bea")
        // The last click starts an activity for result, and the test answers that request below.
        click("Ajustes"); click("Editar perfil"); waitFor("Toca la foto para cambiarla"); click("B")
        // What the photo picker hands back: a content Uri of a red 900x600 picture.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, it) }
        val photo = Uri.parse("content://galeria/fotos/1")
        // The content resolver serves the PNG bytes for that Uri, so the app can open the picked
        // image as it would a gallery item.
        shadowOf(ctx.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(png.toByteArray()) }
        val act = shadowOf(compose.activity)
        // The pending request is answered with RESULT_OK and the Uri as data, as a real picker
        // would.
        act.receiveResult(act.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        // The upload runs asynchronously, and its end is seen only through the toast text, so the
        // test waits up to 5 seconds.
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "Foto actualizada" }
        assertEquals(uid, doc("publicImages", "${uid}_avatar").getString("owner"))
        // avatarUrl must be the image path followed by a v= query. The query's value is not
        // checked.
        assertTrue(doc("userProfiles", uid).getString("avatarUrl")!!.startsWith("/m/${uid}_avatar?v="))
        compose.waitUntil(5_000) { redShown() }   // the new photo in the avatar
    }

    @Test fun emailNoticesShowAndSaveTheChoice() {
        val uid = signUp()
        // Seeding email false makes the switch start off, so the click below must turn it on.
        put("notifySettings", uid, mapOf("email" to false))
        click("Ajustes"); waitFor("Avisos por correo")
        // The switch is the toggleable node whose parent carries the Avisos por correo text.
        val switch = compose.onNode(isToggleable() and hasParent(hasText("Avisos por correo")))
        // runCatching turns the assertion into a condition that waitUntil can poll until the
        // stored setting has loaded.
        compose.waitUntil { runCatching { switch.assertIsOff() }.isSuccess }
        click("Avisos por correo")
        // The stored value is polled until the click's write arrives. Only then is the switch
        // expected on.
        compose.waitUntil { doc("notifySettings", uid).getBoolean("email") == true }
        switch.assertIsOn()
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Test fun appearanceAndSoundAreKeptAcrossARestartAndApplied() {
        click("Ajustes")
        // The expected values below show that these clicks do not all end up on. Dynamic colour,
        // pure black, rounded corners, glass and the opening sound are off afterwards, while high
        // contrast and calm are on.
        for (t in listOf("Oscuro", "Color dinámico", "Negro puro", "Contraste alto", "Esquinas redondeadas", "Efecto cristal",
            "Azul", "Grande", "Modo calma", "Sonido al abrir")) click(t)
        // Recreating the activity checks that the choices outlast a restart of the screen.
        compose.activityRule.scenario.recreate()
        compose.waitForIdle()
        UiPrefs.run {
            // Grande corresponds to a text scale of 1.15.
            assertEquals("dark", themeMode); assertEquals(Accent.Azul, accent); assertEquals(1.15f, textScale)
            assertFalse(dynamic || amoled || roundCorners || openSound || glass); assertTrue(highContrast && calm)
        }
        // ripple starts as Unit, so a later null proves that the theme provided null and not that
        // the lambda never ran.
        var scheme: ColorScheme? = null; var shapes: Shapes? = null; var fontScale = 0f; var ripple: Any? = Unit
        compose.runOnUiThread {
            // Replacing the content with a bare SeltelinTheme captures what the theme provides
            // under the chosen settings.
            compose.activity.setContent { SeltelinTheme {
                scheme = MaterialTheme.colorScheme; shapes = MaterialTheme.shapes
                fontScale = LocalDensity.current.fontScale; ripple = LocalRippleConfiguration.current
            } }
        }
        compose.waitForIdle()
        assertEquals(Color(0xFF0E1412), scheme!!.background)
        // With high contrast in the dark theme, primary is the accent's dark colour moved 30%
        // toward white.
        assertEquals(lerp(Accent.Azul.dark, Color.White, 0.3f), scheme!!.primary)
        // onSurfaceVariant equals onSurface, so secondary text gets the same colour as primary
        // text.
        assertEquals(scheme!!.onSurface, scheme!!.onSurfaceVariant)
        assertEquals(RoundedCornerShape(6.dp), shapes!!.medium)
        // Text scale multiplies the system font scale, so with a system scale of 1.0 the result is
        // 1.15.
        assertEquals(ctx.resources.configuration.fontScale * 1.15f, fontScale)
        // Providing a null LocalRippleConfiguration is how Material 3 turns ripples off.
        assertNull(ripple)
    }
}

/**
 * The compose test runs the app's coroutines on an unconfined dispatcher, so after withContext(Dispatchers.IO) they
 * go on on the IO thread, where on a phone they are back on the main thread; Toast's constructor then finds no
 * Looper. This shadow skips that constructor (ShadowToast records the toast without it).
 */
@Implements(Toast::class)
class OffMainThreadToast : ShadowToast() {
    /**
     * The empty body replaces Toast's (Context, Looper?) constructor. Robolectric finds it by the
     * name __constructor__, which is why the unused and naming warnings are suppressed.
     */
    @Suppress("unused", "FunctionName")
    @Implementation protected fun __constructor__(context: Context, looper: Looper?) {}
}
