/*
 * Drives the host's participants sheet and the meeting header against other clients that join
 * through the SDK. The tests cover the list and its search, the host controls, the waiting room,
 * names typed on the setup screen, the meeting clock, switching camera, ending the meeting for all
 * and a waiting user who is turned away. The helpers open the sheet from the options sheet, read
 * the shown texts of its rows, wait on that list with its contents added to any failure, find a
 * participant's row by name and press an option in its host controls. A waiting client is started
 * without being awaited, and its join outcome arrives later in a list that the test polls.
 */
package com.mireto.realtimekit.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.ui.screens.RtkMeetingActivity
import com.mireto.realtimekit.ui.screens.RtkMeetingViewModel
import com.mireto.realtimekit.ui.screens.groupcall.RtkGroupCallFragment
import com.mireto.realtimekit.ui.screens.meetingoptions.RtkMeetingOptionBottomSheet
import com.mireto.realtimekit.ui.screens.participant.ParticipantHostControlsBottomSheet
import com.mireto.realtimekit.ui.screens.participant.RtkParticipantsFragment
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/**
 * The participants of a call: the host's participants sheet (the list and its search, the host's controls, the waiting
 * room), the name and the clock the others see, ending the meeting for all, a waiting user turned away.
 */
class ParticipantsUiTest : UiTest() {
    /** The participants sheet, opened from the options sheet's participants row. */
    private fun participants(meeting: RtkMeetingActivity): View {
        // Each call opens a fresh options sheet and then the participants sheet from it.
        press(options(meeting).requireView().findViewById(R.id.rlParticipant))
        return sheet<RtkParticipantsFragment>(meeting).requireView()
    }

    /** The texts of the list's shown rows: section labels and names. */
    private fun rows(list: View): List<String> =
        views(list) { it.isShown && it is TextView && (it.id == R.id.tvLabel || it.id == R.id.tvParticipantName) }.map { (it as TextView).text.toString() }

    /** Waits until [list] shows [expected] (see [rows]); a timeout tells what it shows. */
    private fun waitRows(what: String, list: View, expected: () -> List<String>) {
        // expected() is evaluated again on every check, so it may read state that changes while
        // waiting.
        try {
            waitFor(what) { rows(list) == expected() }
        } catch (e: AssertionError) {
            // The timeout is thrown again with the rows shown at that moment, so a failure shows
            // the actual list.
            throw AssertionError("${e.message}: the list shows ${rows(list)}")
        }
    }

    /** The shown row of [name]. */
    private fun row(list: View, name: String): View =
        views(list.findViewById(R.id.rvParticipantView)) { v -> v.isShown && v.parent === list.findViewById(R.id.rvParticipantView) && views(v) { it is TextView && it.id == R.id.tvParticipantName && it.text == name }.isNotEmpty() }.single()

    /** Opens the host controls of [name]'s row in [list] and presses the option [option]. */
    private fun control(meeting: RtkMeetingActivity, list: View, name: String, option: Int) {
        // Waits until any earlier host controls have closed, so the lookup after the press finds
        // the new sheet and not one that is closing.
        waitFor("no host controls open") { fragment<ParticipantHostControlsBottomSheet>(meeting) == null }
        press(row(list, name).findViewById(R.id.ivParticipantHostControls))
        press(sheet<ParticipantHostControlsBottomSheet>(meeting).requireView().findViewById(option))
    }

    /** A client of [name] that asks to join and waits in the waiting room; the list gets the outcome of its join. */
    private fun waiting(name: String): List<MeetingError?> =
        newClient().let { client -> assertNull(init(client, token(name, waitingRoom = true))); startJoin(client) }

    @Test
    fun listShowsEveryoneAndSearchFiltersByName() {
        val meeting = openMeeting("Host")
        // Five clients join; with the host that makes six.
        val names = listOf("Bea", "Cy", "Dora", "Eli", "Fay")
        names.forEach { joined(it) }
        val count = meeting.findViewById<TextView>(R.id.rtkparticipantcountview_rtk_header)
        // The header counts every participant, the host included.
        waitFor("the header counts six") { count.text == "6 participants" }

        val list = participants(meeting)
        // The host comes first, then the others in the order they joined.
        waitRows("the list shows the host and the five", list) { listOf("Host") + names }
        val search = views(list) { it is EditText && it.id == R.id.etSearchBox }.single() as EditText
        // Only names containing an a in either case remain: Bea, Dora and Fay; Cy, Eli and Host
        // drop out.
        search.setText("A")
        waitRows("the search keeps the names with an a, in either case", list) { listOf("Bea", "Dora", "Fay") }
    }

    @Test
    fun hostMutesPinsAndKicks() {
        val meeting = openMeeting("Host")
        // Gives the client and a check that reports whether that client has been removed.
        val (bea, removed) = joinedAndWatched("Bea")
        val list = participants(meeting)
        waitRows("the list shows Bea", list) { listOf("Host", "Bea") }

        control(meeting, list, "Bea", R.id.rlAudio)
        // Muting from the host controls turns off the client's own audio.
        waitFor("Bea's mic is off") { !bea.localUser.audioEnabled }

        control(meeting, list, "Bea", R.id.rlPin)
        // The pin shows both on the client and as an icon on the client's row.
        waitFor("Bea is pinned, and her row shows the pin") { bea.localUser.isPinned && row(list, "Bea").findViewById<View>(R.id.ivPinned).isShown }

        control(meeting, list, "Bea", R.id.rlKick)
        waitFor("Bea learns she was removed") { removed() }
        // After the kick only the host is left in the list.
        waitRows("Bea's row is gone", list) { listOf("Host") }

        // A turn recreates the host controls without their participant, and they close; the call stays.
        press(row(list, "Host").findViewById(R.id.ivParticipantHostControls))
        // Asserts that the host controls are open before the turn.
        sheet<ParticipantHostControlsBottomSheet>(meeting)
        val turned = turn()
        waitFor("the host controls close") { fragment<ParticipantHostControlsBottomSheet>(turned) == null }
        // The turned activity is not finishing, so the call goes on.
        assertFalse(turned.isFinishing)
    }

    @Test
    fun hostAcceptsAndRejectsWaitingRoomRequestsFromTheDottedRow() {
        val meeting = openMeeting("Host")
        // The host's client as the UI holds it, used to read the waiting list.
        val host = RealtimeKitUIBuilder.getRealtimeKitUI().meeting
        val wes = waiting("Wes")
        val rae = waiting("Rae")
        // Both clients are waiting before the sheet is opened.
        waitFor("the host hears both requests") { host.participants.waitlisted.size == 2 }

        val opts = options(meeting)
        // Waiting requests light the dot on the options sheet's participants row.
        assertTrue("the participants row shows its dot", opts.requireView().findViewById<View>(R.id.newParticipant).isShown)
        press(opts.requireView().findViewById(R.id.rlParticipant))
        val list = sheet<RtkParticipantsFragment>(meeting).requireView()
        // While someone waits the list has two sections with counts: two waiting, then one in the
        // call.
        waitRows("the list shows both waiting", list) { listOf("Waiting (2)", "Wes", "Rae", "In Call (1)", "Host") }

        press(row(list, "Wes").findViewById(R.id.ivAccept))
        waitFor("Wes is in") { wes.isNotEmpty() }
        // A null outcome means the accepted client joined without error.
        assertNull(wes.single())
        press(row(list, "Rae").findViewById(R.id.ivReject))
        waitFor("Rae is turned away") { rae.isNotEmpty() }
        // The rejected client's join ends with JoinRoomFailed.
        assertTrue(rae.single() is MeetingError.JoinRoomFailed)
        // With no one waiting, the section labels disappear and only names are listed.
        waitRows("the list shows Wes in the call and no one waiting", list) { listOf("Host", "Wes") }

        press(list.findViewById(R.id.header_button_close))
        opts.dismiss()
        waitFor("the sheets close") { fragment<RtkMeetingOptionBottomSheet>(meeting) == null }
        // Once the list has been seen, a new options sheet keeps the dot gone.
        assertEquals("the dot stays off once the list was seen", View.GONE, options(meeting).requireView().findViewById<View>(R.id.newParticipant).visibility)
    }

    @Test
    fun nameTypedOnTheSetupScreenReachesThoseWhoJoinedBeforeAndAfter() {
        // This client joins as host before the UI user.
        val vera = joined("Vera", Preset.HOST)
        // The UI user types a display name on the setup screen that differs from the one given for
        // the token.
        openMeeting("Ana", Preset.PARTICIPANT, typedName = "Ana Paciente")
        val cy = joined("Cy")
        // Each of the other two sees two others, one of whom is the UI user.
        waitFor("Vera and Cy list two others") { vera.participants.joined.size == 2 && cy.participants.joined.size == 2 }
        // Sorting makes the check independent of join order.
        assertEquals(listOf("Ana Paciente", "Cy"), vera.participants.joined.map { it.name }.sorted())
        assertEquals(listOf("Ana Paciente", "Vera"), cy.participants.joined.map { it.name }.sorted())
    }

    @Test
    fun headerClockCountsFromTheMeetingsStartNotFromOwnJoin() {
        joined("Bea")
        Thread.sleep(2_000) // the meeting has run two seconds when the host joins
        val clock = openMeeting("Host").findViewById<TextView>(R.id.rtkclockview_rtk_header)
        // Reads the clock as minutes and seconds, e.g. "0:02" gives 0 and 2.
        val (minutes, seconds) = clock.text.split(":").map { it.toInt() }
        // For "0:02" the sum is 0*60+2 = 2, so the clock counts from the meeting's start and not
        // from the host's join.
        assertTrue("the clock shows ${clock.text}", minutes * 60 + seconds >= 2)
    }

    @Test
    fun switchCameraWithNoOtherCameraKeepsTheCall() {
        val meeting = openMeeting("Host")
        val switch = meeting.findViewById<View>(R.id.imageview_rtk_header_switch_camera)
        waitFor("the switch camera button") { switch.isShown }
        // The camera in use before the switch.
        val camera = RealtimeKitUIBuilder.getMeeting().localUser.getSelectedVideoDevice()
        press(switch)
        // With no other camera, the selected device stays the same.
        assertEquals(camera, RealtimeKitUIBuilder.getMeeting().localUser.getSelectedVideoDevice())
        assertFalse(meeting.isFinishing)
    }

    @Test
    fun endMeetingForAllRemovesEveryoneAndClosesTheHostsScreen() {
        val meeting = openMeeting("Host")
        // Seven in the call: the host's grid has a second page.
        val others = listOf("Bea", "Cy", "Dora", "Eli", "Fay", "Gil").map { joinedAndWatched(it) }
        val count = meeting.findViewById<TextView>(R.id.rtkparticipantcountview_rtk_header)
        // Seven in the call, host included.
        waitFor("the header counts seven") { count.text == "7 participants" }
        // The leave button in the control bar opens a dialog with the end-for-all choice.
        press(fragment<RtkGroupCallFragment>(meeting)!!.requireView().findViewById(R.id.rtkleavebutton_rtk_meeting_controlbar))
        press(ShadowDialog.getLatestDialog().findViewById(R.id.dbEndCallAll))
        // Every other client must be removed and the host's screen must be finishing.
        waitFor("the six are removed and the host's screen closes") { others.all { (_, removed) -> removed() } && meeting.isFinishing }
    }

    @Test
    fun rejectedWaitingUserSeesOnlyTheDeclinedScreen() {
        // The host joins through the SDK; the UI user is the one who waits.
        val host = joined("Host", Preset.HOST)
        // The UI user asks to join through the waiting room and does not reach the call screen.
        val meeting = openMeeting("Rae", Preset.PARTICIPANT, waitingRoom = true, toCall = false)
        val states = mutableListOf<RtkMeetingViewModel.RtkMeetingState>()
        // Every state the meeting's view model emits is recorded, errors included.
        ViewModelProvider(meeting)[RtkMeetingViewModel::class.java].stateLiveData.observeForever { states += it }
        waitFor("the host hears Rae's request") { host.participants.waitlisted.isNotEmpty() }

        // The host rejects the single waiting request by its id.
        host.participants.rejectWaitingRoomRequest(host.participants.waitlisted.single().id)
        val declined = meeting.findViewById<View>(R.id.clRejectedContainer)
        waitFor("the declined screen") { declined.isShown }
        // The join's failure comes on its own path; a second more lets any error state it brings arrive.
        val settled = System.currentTimeMillis() + 1_000
        // The wait ends once a second has passed.
        waitFor("a second more") { System.currentTimeMillis() > settled }
        // No error state was emitted, so the declined screen is not replaced by an error.
        assertEquals(listOf<RtkMeetingViewModel.RtkMeetingState>(), states.filterIsInstance<RtkMeetingViewModel.RtkMeetingState.Error>())
        assertTrue(declined.isShown)
    }
}
