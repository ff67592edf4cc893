/*
 * Drives an appointment's in-app video call end to end under Robolectric and Compose, against a
 * local meeting backend started once for the class. The test seeds an appointment whose link
 * carries a backend token, then opens it from the app. It checks that the waiting room holds while
 * the status is pending and that the meeting starts once it is confirmed. waitUntil pumps the main
 * looper and records the meeting intent in meetingIntent, which the assertions then read.
 */
package org.seltelin.app

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.lifecycle.Lifecycle
import com.google.firebase.Timestamp
import com.mireto.realtimekit.platform.RtkPermissionTrampolineActivity
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.screens.RtkMeetingActivity
import com.mireto.realtimekit.ui.screens.setup.RtkSetupFragment
import java.time.Duration
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import meetingbackend.MeetingBackend
import org.junit.AfterClass
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The video call of an appointment on Seltelin: the waiting room, the meeting in the app, and what comes after. */
class CallTest : AppTest() {
    private val app: Application get() = ctx as Application
    /**
     * Set only inside waitUntil when the app starts RtkMeetingActivity, so it stays null until
     * then.
     */
    private var meetingIntent: Intent? = null

    /** Runs the main Looper until [condition]; meanwhile the system's part: the activities the app and the SDK start. */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            // Drains every queued activity start, breaking when none is left, so each pass handles
            // all starts since the last idle.
            val started = shadowOf(app).nextStartedActivity ?: break
            when (started.component?.className) {
                RtkMeetingActivity::class.java.name -> meetingIntent = started
                RtkPermissionTrampolineActivity::class.java.name -> {
                    val asking = Robolectric.buildActivity(RtkPermissionTrampolineActivity::class.java, started).setup().get()
                    // If the trampoline asked for nothing, continue moves on to the next started
                    // activity.
                    val request = shadowOf(asking).lastRequestedPermission ?: continue
                    // Answers with the app's real grant state, so the permissions granted at the
                    // test's start come back granted.
                    asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        IntArray(request.requestedPermissions.size) { app.checkSelfPermission(request.requestedPermissions[it]) })
                }
            }
        }
        condition()
    }

    @Test fun seltelinCallWaitsThenJoinsTheMeetingInTheAppAndOffersWhatsNext() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        val uid = signUp()
        val token = backend.issueToken("cita-$uid", "Ana")
        // The start is ten minutes ahead and the status is pending, and callLink points the SDK at
        // the local backend with this user's token.
        put("appointments", "v1_$uid", mapOf(
            "profileId" to "p_Dra. Vera", "profileName" to "Dra. Vera", "patientUid" to uid, "status" to "pending",
            "modality" to "en línea", "duration" to 50L, "startAt" to Timestamp(Date.from(Instant.now().plus(Duration.ofMinutes(10)))),
            "callPlatform" to "seltelin", "callLink" to "https://${backend.domain}/?token=$token",
        ))
        click("Citas"); click("Dra. Vera")
        click("Videollamada en Seltelin", substring = true)
        // The waiting room, until the professional confirms and so opens the call.
        compose.onNodeWithContentDescription("Salir de la sala de espera").assertExists()
        // A condition of true makes exactly one pass, so the next assertion checks that no meeting
        // opened while pending.
        waitUntil { true }
        assertNull(meetingIntent)
        runBlocking { db.collection("appointments").document("v1_$uid").update(mapOf("status" to "confirmed")).await() }
        waitUntil { meetingIntent != null }

        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)   // the meeting covers the app
        // Robolectric does not launch started activities itself, so the meeting is built from the
        // captured intent.
        val meeting = Robolectric.buildActivity(RtkMeetingActivity::class.java, meetingIntent).setup()
        waitUntil {
            val setup = meeting.get().supportFragmentManager.fragments.filterIsInstance<RtkSetupFragment>().firstOrNull()
            setup?.view?.findViewById<View>(R.id.rtkjoinbutton_setup_screen)?.isShown == true
        }
        meeting.get().onBackPressedDispatcher.onBackPressed()                // leaves from the setup screen
        waitUntil { meeting.get().isFinishing }
        // After finishing, the meeting is driven through to destroyed before the app resumes.
        meeting.pause().stop().destroy()
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)   // back in the app
        waitFor("Volver a entrar")
        assertTrue(shows("Agendar mi siguiente sesión", substring = true) && shows("Listo"))
    }

    companion object {
        lateinit var backend: MeetingBackend

        /**
         * One backend serves every test in the class and is stopped after the last one.
         */
        @BeforeClass @JvmStatic fun startBackend() { backend = MeetingBackend().start() }

        @AfterClass @JvmStatic fun stopBackend() { backend.stop() }
    }
}
