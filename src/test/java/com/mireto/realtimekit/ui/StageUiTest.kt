/*
 * Walks a webinar participant through the stage request cycle in the UI kit while a host SDK
 * client answers through the backend. openWebinar must run first, because it fills the lateinit
 * host, meeting and toggle that request, grant and micShown read. Each step presses a view and
 * then waits until both sides agree. On the host side that means the access-request list or the
 * participant's stageStatus; on the participant side, the toggle's label and whether the control
 * bar's mic button shows.
 */
package com.mireto.realtimekit.ui

import android.view.View
import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.stage.StageStatus
import com.mireto.realtimekit.ui.screens.RtkMeetingActivity
import com.mireto.realtimekit.ui.screens.webinar.RtkWebinarFragment
import com.mireto.realtimekit.ui.view.RtkJoinStageDialog
import com.mireto.realtimekit.ui.view.controlbarbuttons.webinarstagetogglebutton.RtkWebinarStageToggleButton
import meetingbackend.Preset
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The webinar stage from the UI: Ana asks for the stage with the control bar's button, a host (an SDK client) answers. */
class StageUiTest : UiTest() {
    private lateinit var host: RealtimeKitClient
    private lateinit var meeting: RtkMeetingActivity
    private lateinit var toggle: RtkWebinarStageToggleButton

    /**
     * Matches by display name among joined participants; the result is null until that name
     * appears, so a wait comparing it keeps waiting instead of failing.
     */
    private fun RealtimeKitClient.stageOf(name: String) = participants.joined.firstOrNull { it.name == name }?.stageStatus

    /** A webinar with a host, which Ana opens in the UI kit: her webinar screen shows the stage button. */
    private fun openWebinar() {
        // The host is initialised with a webinar host token and joined before the participant
        // opens, so the room already has a host; any non-null init result fails the test.
        host = newClient().also { assertNull("init failed", init(it, token("Host", Preset.HOST, viewType = WEBINAR))); join(it) }
        // toCall is false because this screen is RtkWebinarFragment, not the group-call fragment
        // openMeeting would otherwise wait for.
        meeting = openMeeting("Ana", Preset.PARTICIPANT, toCall = false, viewType = WEBINAR)
        waitFor("the webinar screen's stage button") {
            // The button counts only once it is shown with its initial label, and it is captured
            // into toggle inside the wait, so later steps press that same instance.
            fragment<RtkWebinarFragment>(meeting)?.view?.findViewById<RtkWebinarStageToggleButton>(R.id.rtkwebinarstagetoggle_rtk_webinar_controlbar)
                ?.takeIf { it.isShown && it.labelTextView.text == "Request to join" }?.also { toggle = it } != null
        }
    }

    /** Ana asks with the stage button until the host sees her request. */
    private fun request() {
        press(toggle)
        // Both conditions are required: the request must reach the host and the toggle must show
        // its cancel label before the next step acts.
        waitFor("the host sees Ana's request") { host.stage.accessRequests.map { it.name } == listOf("Ana") && toggle.labelTextView.text == "Cancel request" }
    }

    /** The host lets Ana on; the join-stage dialog shows. */
    private fun grant(): RtkJoinStageDialog {
        // Grants every pending request at once, here only the participant's; a non-null result
        // from grantAccess fails the test.
        assertNull(host.stage.grantAccess(host.stage.accessRequests.map { it.userId }))
        lateinit var dialog: RtkJoinStageDialog
        // The latest dialog is taken only if it is a showing RtkJoinStageDialog, and the host must
        // also see ACCEPTED_TO_JOIN_STAGE, so the grant has reached both sides.
        waitFor("the join-stage dialog") {
            (ShadowDialog.getLatestDialog() as? RtkJoinStageDialog)?.takeIf { it.isShowing }?.also { dialog = it } != null &&
                host.stageOf("Ana") == StageStatus.ACCEPTED_TO_JOIN_STAGE
        }
        return dialog
    }

    /**
     * The webinar control bar's mic toggle showing is the tests' sign that the participant is on
     * stage.
     */
    private val micShown get() = meeting.findViewById<View>(R.id.rtkmictoggle_rtk_webinar_controlbar).isShown

    @Test
    fun requestJoinAndLeaveTheStage() {
        openWebinar()
        request()
        val dialog = grant()
        press(dialog.findViewById<View>(R.id.rtkbutton_join_webinar_stage_confirmation_confirm)!!)
        waitFor("Ana is on the stage") {
            !dialog.isShowing && host.stageOf("Ana") == StageStatus.ON_STAGE && toggle.labelTextView.text == "Leave Stage" && micShown
        }

        // The same toggle, now labelled for leaving, takes the participant off the stage.
        press(toggle)
        waitFor("Ana has left the stage") { host.stageOf("Ana") == StageStatus.OFF_STAGE && toggle.labelTextView.text == "Request to join" && !micShown }
    }

    @Test
    fun aDeniedRequestOrACancelledDialogLeavesHerOffStage() {
        openWebinar()
        request()
        // Denying clears the host's request list; the wait then proves the same toggle offers a
        // new request.
        assertNull(host.stage.denyAccess(host.stage.accessRequests.map { it.userId }))
        waitFor("Ana may ask again") { host.stage.accessRequests.isEmpty() && host.stageOf("Ana") == StageStatus.OFF_STAGE && toggle.labelTextView.text == "Request to join" }

        request()
        val dialog = grant()
        // Cancelling the confirmation after a grant must leave the participant OFF_STAGE with no
        // mic shown.
        press(dialog.findViewById<View>(R.id.rtkbutton_join_webinar_stage_confirmation_cancel)!!)
        waitFor("Ana stays off the stage") {
            !dialog.isShowing && host.stageOf("Ana") == StageStatus.OFF_STAGE && toggle.labelTextView.text == "Request to join" && !micShown
        }
    }

    private companion object {
        /**
         * Passed both to the host's token and to openMeeting, so both sides ask for the webinar
         * view.
         */
        const val WEBINAR = "WEBINAR"
    }
}
