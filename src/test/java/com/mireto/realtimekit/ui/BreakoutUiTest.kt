/*
 * Drives breakout rooms through the meeting screen under Robolectric. It covers a host creating
 * rooms, assigning a peer and closing them, a participant moved in and out by a host client, and a
 * host joining a room from the sheet and returning. The helpers read state from views: room titles
 * and cards from the sheet's list, participant chips from a card, the joining overlay text, and
 * the call header title. The backend side is checked through the other clients' connectedMeetings
 * and meta.
 */
package com.mireto.realtimekit.ui

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.mireto.realtimekit.connectedmeetings.ConnectedMeetingsError
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeeting
import com.mireto.realtimekit.ui.screens.RtkMeetingActivity
import com.mireto.realtimekit.ui.screens.breakoutrooms.RtkBreakoutAssignPickerBottomSheet
import com.mireto.realtimekit.ui.screens.breakoutrooms.RtkBreakoutRoomsBottomSheet
import com.mireto.realtimekit.ui.screens.groupcall.RtkGroupCallFragment
import com.mireto.realtimekit.utils.Result
import java.util.concurrent.CopyOnWriteArrayList
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Breakout rooms from the call screen: the host's sheet creates rooms, moves a peer and closes them; a participant
 * moved by a host sees the joining overlay, the call in the room, and the call in the main room again; the host joins
 * a room from the sheet and returns. A phone-sized screen, so the sheet shows the main room and two rooms at once.
 */
@Config(qualifiers = "w411dp-h891dp")
class BreakoutUiTest : UiTest() {
    /**
     * A host creates two rooms, assigns Bea to Room 1, starts the breakout, then closes it and
     * brings Bea back to the main room.
     */
    @Test
    fun hostCreatesRoomsMovesPeerAndClosesThem() {
        val meeting = openMeeting("Hana")
        val bea = joined("Bea")

        // Declared var because the sheet closes when the breakout starts and is opened again
        // later.
        var sheet = breakoutSheet(meeting)
        press(sheet.requireView().findViewById(R.id.btnCreate))
        // A single press of the create button gives two rooms, listed after the main room.
        waitFor("two rooms and the main room") { titles(sheet) == listOf("Main room", "Room 1", "Room 2") }
        press(card(sheet, "Room 1").findViewById(R.id.btnAssign))
        val picker = sheet<RtkBreakoutAssignPickerBottomSheet>(meeting)
        lateinit var beaRow: View
        // beaRow is captured inside the wait, because the picker fills its list asynchronously.
        waitFor("Bea in the picker") { rows(picker.requireView().findViewById(R.id.rvParticipants)).firstOrNull { it.name() == "Bea" }?.also { beaRow = it } != null }
        press(beaRow)
        press(picker.requireView().findViewById(R.id.btnConfirmAssign))
        waitFor("Bea in Room 1") { chips(card(sheet, "Room 1")) == listOf("Bea") }

        val start = sheet.requireView().findViewById<TextView>(R.id.btnPrimaryAction)
        // Before the start, the primary action reads "Start breakout"; afterwards it reads "Close
        // breakout rooms".
        assertEquals("Start breakout", start.text.toString())
        press(start)
        // Starting needs the confirmation dialog's positive button.
        confirm()
        waitFor("the sheets close") { fragment<RtkBreakoutRoomsBottomSheet>(meeting) == null }
        // Bea's meeting id must differ from the main meeting's and match a connected meeting
        // titled Room 1.
        waitFor("Bea moves into Room 1") { bea.meta.meetingId != meetingId && bea.connectedMeetings.meetings.any { it.id == bea.meta.meetingId && it.title == "Room 1" } }

        // Reopened to read the live rooms after the start.
        sheet = breakoutSheet(meeting)
        waitFor("the live rooms with Bea in Room 1") { titles(sheet) == listOf("Main room", "Room 1", "Room 2") && chips(card(sheet, "Room 1")) == listOf("Bea") }
        val close = sheet.requireView().findViewById<TextView>(R.id.btnPrimaryAction)
        assertEquals("Close breakout rooms", close.text.toString())
        press(close)
        confirm()
        // Back in the main room, Bea's meeting id is the main one again and no connected meetings
        // remain.
        waitFor("Bea is back in the main room") { bea.meta.meetingId == meetingId && bea.connectedMeetings.meetings.isEmpty() }
        // meetingClient is the client the UI shows, which here is Hana's.
        waitFor("the host sees Bea again") { meetingClient().participants.joined.any { it.name == "Bea" } && !meetingClient().connectedMeetings.isActive }
    }

    @Test
    fun participantIsMovedIntoARoomAndBack() {
        // The screen's user joins as a participant, and a separate host client drives the moves.
        val meeting = openMeeting("Pia", Preset.PARTICIPANT)
        val host = joined("Host", Preset.HOST)
        val pia = meetingClient().localUser.userId
        val created = CopyOnWriteArrayList<Result<List<RtkConnectedMeeting>, ConnectedMeetingsError>>()
        host.connectedMeetings.createMeetings(listOf("Room A")) { created += it }
        // The host's parent meeting must already list Pia before the move is sent.
        waitFor("the room") { created.isNotEmpty() && host.connectedMeetings.parentMeeting?.participants.orEmpty().any { it.id == pia } }
        // The result must be a Success holding exactly one room.
        val room = (created.single() as Result.Success).value.single()

        host.connectedMeetings.moveParticipants(meetingId, room.id, listOf(pia)) {}
        // The overlay shows while the move is under way, then gives way to the call screen with
        // the room's title.
        waitFor("the joining overlay") { overlay(meeting) == "Joining breakout room…" }
        waitFor("the call screen in Room A") { overlay(meeting) == null && callTitle(meeting) == "Room A" }

        // Deleting the room returns Pia to the main room, with the returning overlay in between.
        host.connectedMeetings.deleteMeetings(listOf(room.id)) {}
        waitFor("the returning overlay") { overlay(meeting) == "Returning to the main room…" }
        waitFor("the call screen in the main room") { overlay(meeting) == null && callTitle(meeting) == "Meeting $meetingId" }
        waitFor("the host sees Pia back") { host.participants.joined.any { it.name == "Pia" } }
    }

    @Test
    fun hostJoinsARoomAndReturns() {
        val meeting = openMeeting("Hana")
        val host = meetingClient()
        var sheet = breakoutSheet(meeting)
        press(sheet.requireView().findViewById(R.id.btnCreate))
        waitFor("the rooms") { titles(sheet) == listOf("Main room", "Room 1", "Room 2") }
        press(sheet.requireView().findViewById(R.id.btnPrimaryAction))
        confirm()
        // Both must hold: the sheet has closed and the host's connected meetings are active.
        waitFor("the sheets close") { fragment<RtkBreakoutRoomsBottomSheet>(meeting) == null && host.connectedMeetings.isActive }

        sheet = breakoutSheet(meeting)
        // The joined label marks the room the host is currently in.
        waitFor("the main room joined") { card(sheet, "Main room").findViewById<View>(R.id.tvJoinedLabel).isShown }
        press(card(sheet, "Room 2").findViewById(R.id.btnJoinRoom))
        waitFor("the joining overlay") { overlay(meeting) == "Joining breakout room…" }
        waitFor("the call screen in Room 2") { overlay(meeting) == null && callTitle(meeting) == "Room 2" }

        sheet = breakoutSheet(meeting)
        waitFor("Room 2 joined") { card(sheet, "Room 2").findViewById<View>(R.id.tvJoinedLabel).isShown }
        press(card(sheet, "Main room").findViewById(R.id.btnJoinRoom))
        waitFor("the returning overlay") { overlay(meeting) == "Returning to the main room…" }
        waitFor("the call screen in the main room") { overlay(meeting) == null && callTitle(meeting) == "Meeting $meetingId" }
    }

    /** The text of the joining-breakout overlay while it shows. */
    private fun overlay(meeting: RtkMeetingActivity): String? =
        meeting.findViewById<View>(R.id.clJoiningBreakout).takeIf { it.isShown }?.let { meeting.findViewById<TextView>(R.id.tvJoiningBreakoutText).text.toString() }

    /** The meeting title in the shown call screen's header. */
    private fun callTitle(meeting: RtkMeetingActivity): String? =
        fragment<RtkGroupCallFragment>(meeting)?.view?.takeIf { it.isShown }?.findViewById<TextView>(R.id.rtkmeetingtitletextview_rtk_header)?.text?.toString()

    /**
     * The meeting client held by the UI singleton, which is the client of the screen's user.
     */
    private fun meetingClient() = RealtimeKitUIBuilder.getRealtimeKitUI().meeting

    /** The breakout-rooms sheet, opened from the options sheet's breakout row. */
    private fun breakoutSheet(meeting: RtkMeetingActivity): RtkBreakoutRoomsBottomSheet {
        // The breakout row sits in the options sheet, so that sheet is opened first.
        press(options(meeting).requireView().findViewById(R.id.rlBreakoutRooms))
        return sheet(meeting)
    }

    /** Presses the confirmation dialog's positive button. */
    private fun confirm() {
        // The dialog opened most recently is taken as the confirmation.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /**
     * Only the list's attached children are read, so rows scrolled out of view are missed. The
     * phone-sized screen keeps the main room and two rooms on screen at once.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    private fun View.name(): String? = findViewById<TextView>(R.id.tvName)?.text?.toString()

    /**
     * Titles are read from each card's editable title field.
     */
    private fun titles(sheet: RtkBreakoutRoomsBottomSheet): List<String> =
        rows(sheet.requireView().findViewById(R.id.rvRooms)).map { it.findViewById<EditText>(R.id.etRoomTitle).text.toString() }

    /**
     * single fails the test when no card, or more than one card, has that title.
     */
    private fun card(sheet: RtkBreakoutRoomsBottomSheet, title: String): View =
        rows(sheet.requireView().findViewById(R.id.rvRooms)).single { it.findViewById<EditText>(R.id.etRoomTitle).text.toString() == title }

    /** The names on the participant chips a room card shows. */
    private fun chips(card: View): List<String> =
        views(card.findViewById(R.id.flowParticipants)) { it.id == R.id.tvName && it.isShown }.map { (it as TextView).text.toString() }
}
