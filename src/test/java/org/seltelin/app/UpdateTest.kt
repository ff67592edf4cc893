/*
 * Publishes version documents into ayAppUpdates and checks the three ways an update is found: the
 * dialog at launch (by recreating the activity), the check button under Ajustes, and Updates.check
 * called directly. publish records each id so that unpublish can delete them after every test, and
 * a private clock gives each document a createdAt later than the one before.
 */
package org.seltelin.app

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import com.google.firebase.Timestamp
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.seltelin.app.ui.Updates
import java.util.Date

/** Update check at launch and from Ajustes, against published versions in ayAppUpdates (build 85). */
@Config(shadows = [OffMainThreadToast::class])
class UpdateTest : AppTest() {
    private val published = mutableListOf<String>()
    /**
     * Advanced by 1 ms on each publish, so createdAt follows publish order even when two publishes
     * fall within the same millisecond.
     */
    private var clock = System.currentTimeMillis()

    // Each version is published after the previous one; all are removed after the test, as other tests share the stand-in.
    private fun publish(versionCode: Long, version: String, platform: String = "android") {
        val id = "v${System.nanoTime()}"; published += id
        put("ayAppUpdates", id, mapOf("platform" to platform, "versionCode" to versionCode, "version" to version,
            "url" to "https://example.org/seltelin-$version.apk", "title" to "Mejoras", "notes" to "Uno\n\nDos",
            "sizeMb" to 12, "createdAt" to Timestamp(Date(++clock))))
    }

    @After fun unpublish() = runBlocking { published.forEach { db.collection("ayAppUpdates").document(it).delete().await() } }

    @Test fun atLaunchANewerVersionIsOfferedOnceAndDownloadOpensItsUrl() {
        publish(86, "2.0")
        // Recreating the activity runs the launch-time check again, now against the new document.
        compose.activityRule.scenario.recreate()
        waitFor("Nueva versión 2.0"); click("Descargar e instalar")
        val open = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action); assertEquals("https://example.org/seltelin-2.0.apk", open.dataString)
        // With available cleared, the second launch has to look again; the wait below ends once
        // that check has filled it.
        Updates.available = null
        compose.activityRule.scenario.recreate()
        compose.waitUntil(5_000) { Updates.available != null }; compose.waitForIdle()
        // The same version found a second time must not reopen the dialog.
        assertFalse(shows("Nueva versión 2.0"))
    }

    @Test fun fromAjustesNoneNewerSaysSoAndANewerOneShowsTheDialog() {
        click("Ajustes"); click("Buscar actualizaciones", substring = true)
        // Nothing newer is published yet, so the check ends with this toast.
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "Ya tienes la versión más reciente." }
        publish(87, "2.1")
        // The button is disabled while a check runs: the second check waits until it can be pressed again.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Buscar actualizaciones", true) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        click("Buscar actualizaciones", substring = true); waitFor("Nueva versión 2.1")
        click("Ahora no")
    }

    @Test fun onlyTheLatestAndroidVersionAboveTheInstalledOneCounts() = runBlocking {
        publish(90, "older")
        publish(85, "same")
        // Only the last-published Android document counts: 90 was published first and 85 after it,
        // and 85 is not above the installed 85, so nothing is offered.
        assertNull(Updates.check())
        publish(99, "ios", platform = "ios")
        // The iOS document is newer but is ignored, so the latest Android one is still 85.
        assertNull(Updates.check())
        publish(86, "next")
        val u = Updates.check()!!
        // The blank line between Uno and Dos in the notes gives no empty entry.
        assertEquals(86, u.versionCode); assertEquals("next", u.versionName); assertEquals(listOf("Uno", "Dos"), u.notes)
    }
}
