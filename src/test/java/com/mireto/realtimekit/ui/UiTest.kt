package com.mireto.realtimekit.ui

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import com.mireto.realtimekit.MeetingTest
import com.mireto.realtimekit.models.RtkMeetingInfo
import com.mireto.realtimekit.plugins.RtkClientPluginConfig
import com.mireto.realtimekit.ui.screens.RtkMeetingActivity
import com.mireto.realtimekit.ui.screens.groupcall.RtkGroupCallFragment
import com.mireto.realtimekit.ui.screens.meetingoptions.RtkMeetingOptionBottomSheet
import com.mireto.realtimekit.ui.screens.setup.RtkSetupFragment
import meetingbackend.Preset
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Base of the UI kit's feature tests: the meeting is opened as an app opens it (RealtimeKitUIBuilder, then the setup
 * screen's join button); other clients of the room are SDK clients ([joined]). Views are pressed as a user presses them.
 */
abstract class UiTest : MeetingTest() {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private var opened: ActivityController<RtkMeetingActivity>? = null

    /** The meeting activity of [name], joined past its setup screen, where [typedName] is typed over the name (a waitlisted join stops in the waiting room). */
    fun openMeeting(name: String, preset: Preset = Preset.HOST, waitingRoom: Boolean = false, toCall: Boolean = true, viewType: String = Preset.GROUP_CALL, plugins: List<RtkClientPluginConfig> = listOf(), typedName: String? = null): RtkMeetingActivity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        RealtimeKitUIBuilder.build(RealtimeKitUIInfo(activity, RtkMeetingInfo(token(name, preset, waitingRoom, viewType), baseDomain = backend.domain, plugins = plugins)))
        val started = shadowOf(app).nextStartedActivity
        val meeting = Robolectric.buildActivity(RtkMeetingActivity::class.java, started).setup().also { opened = it }.get()
        lateinit var join: View
        waitFor("the setup screen") {
            val setup = meeting.supportFragmentManager.fragments.filterIsInstance<RtkSetupFragment>().firstOrNull()
            setup?.view?.findViewById<View>(R.id.rtkjoinbutton_setup_screen)?.takeIf { it.isShown && it.isEnabled }?.also { join = it } != null
        }
        typedName?.let { typed ->
            fragment<RtkSetupFragment>(meeting)!!.requireView().findViewById<EditText>(R.id.textInputEditText).setText(typed)
            waitFor("the typed name") { RealtimeKitUIBuilder.getMeeting().localUser.name == typed }
        }
        press(join)
        if (toCall) waitFor("the call screen") { fragment<RtkGroupCallFragment>(meeting)?.view?.isShown == true }
        return meeting
    }

    @After
    fun closeMeeting() {
        opened?.let { runCatching { it.pause().stop().destroy() } }
    }

    /** Turns the screen: the system recreates the meeting activity, and with it its fragments. */
    fun turn(): RtkMeetingActivity = opened!!.recreate().get()

    /** Presses [view] as a user does (it must be shown) and runs the main Looper. */
    fun press(view: View) {
        check(view.isShown) { "${view.javaClass.simpleName} is not shown" }
        view.performClick()
        waitFor("the press") { true }
    }

    /** The meeting options sheet, opened by the control bar's more button. */
    fun options(meeting: RtkMeetingActivity): RtkMeetingOptionBottomSheet {
        press(fragment<RtkGroupCallFragment>(meeting)!!.requireView().findViewById(R.id.rtkmoretoggle_rtk_meeting_controlbar))
        return sheet(meeting)
    }

    /** The first fragment of type [T] anywhere under [meeting], sheets within sheets included. */
    inline fun <reified T : Fragment> fragment(meeting: RtkMeetingActivity): T? = fragments(meeting.supportFragmentManager).filterIsInstance<T>().firstOrNull()

    fun fragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The sheet (or the fragment in a sheet) of type [T] once it shows. */
    inline fun <reified T : Fragment> sheet(meeting: RtkMeetingActivity): T {
        lateinit var sheet: T
        waitFor("the ${T::class.java.simpleName}") { fragment<T>(meeting)?.also { sheet = it }?.view?.isShown == true }
        return sheet
    }

    /** The views under [root] (itself included) that satisfy [test], in layout order. */
    fun views(root: View, test: (View) -> Boolean): List<View> =
        (if (test(root)) listOf(root) else listOf()) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), test) } } ?: listOf())
}
