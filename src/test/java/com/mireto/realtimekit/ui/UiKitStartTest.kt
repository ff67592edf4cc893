/*
 * Checks the UI kit's entry point end to end. A plain Activity hands a token to
 * RealtimeKitUIBuilder; the Intent that builder starts is taken from the Robolectric application
 * shadow and replayed into an RtkMeetingActivity controller. The test then waits for the setup
 * fragment's join button. Finally it recreates the activity and checks that the setup fragment is
 * restored once, with no second one added.
 */
package com.mireto.realtimekit.ui

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.mireto.realtimekit.MeetingTest
import com.mireto.realtimekit.models.RtkMeetingInfo
import com.mireto.realtimekit.ui.screens.RtkMeetingActivity
import com.mireto.realtimekit.ui.screens.setup.RtkSetupFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The UI kit's start: the builder opens the meeting activity, which inits the meeting and shows its setup screen. */
class UiKitStartTest : MeetingTest() {
    @Test
    fun builderOpensSetupScreen() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        RealtimeKitUIBuilder.build(RealtimeKitUIInfo(activity, RtkMeetingInfo(token("Ana"), baseDomain = backend.domain)))
        // Robolectric records the started Intent instead of launching it, so the activity is built
        // from that Intent by hand below.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(RtkMeetingActivity::class.java.name, started.component?.className)
        // setup() runs the activity through create, start and resume, so its fragments can attach
        // before the wait.
        val controller = Robolectric.buildActivity(RtkMeetingActivity::class.java, started).setup()
        waitFor("the setup screen with its join button") {
            val setup = controller.get().supportFragmentManager.fragments.filterIsInstance<RtkSetupFragment>().firstOrNull()
            setup?.view?.findViewById<View>(R.id.rtkjoinbutton_setup_screen)?.isShown == true
        }
        // Turning the screen recreates the activity, which keeps one setup screen.
        val turned = controller.recreate().get()
        // Waits for a resumed setup fragment; the count that follows fails if a restored fragment
        // and a newly added one sit side by side.
        waitFor("the setup screen after the turn") { turned.supportFragmentManager.fragments.any { it is RtkSetupFragment && it.isResumed } }
        assertEquals(1, turned.supportFragmentManager.fragments.count { it is RtkSetupFragment })
    }
}
