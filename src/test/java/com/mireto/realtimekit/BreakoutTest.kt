/*
 * Drives a host and a guest in one meeting through a breakout round trip and checks both sides
 * after each step. SDK callbacks gather results and meeting switches in CopyOnWriteArrayLists.
 * waitFor polls until each expected state appears, so every step starts only after the previous
 * one has shown.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.connectedmeetings.ConnectedMeetingsError
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeeting
import com.mireto.realtimekit.connectedmeetings.RtkConnectedMeetingsEventListener
import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.utils.Result
import java.util.concurrent.CopyOnWriteArrayList
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Test

/** Breakout meetings through RtkConnectedMeetings: the host makes one, moves the guest in, and deleting it brings the guest back. */
class BreakoutTest : MeetingTest() {
    @Test
    fun createMoveAndDelete() {
        val host = joined("Host", Preset.HOST)
        val guest = joined("Guest")
        val guestId = guest.localUser.userId
        // Records the guest's switches in order: the target meeting ID when a switch starts, then
        // changed: plus the error when it ends, so a clean switch adds changed:null.
        val switches = CopyOnWriteArrayList<String>()
        guest.addConnectedMeetingsEventListener(object : RtkConnectedMeetingsEventListener {
            override fun onChangingMeeting(meetingId: String) { switches += meetingId }
            override fun onMeetingChanged(error: MeetingError?) { switches += "changed:$error" }
        })

        val created = CopyOnWriteArrayList<Result<List<RtkConnectedMeeting>, ConnectedMeetingsError>>()
        host.connectedMeetings.createMeetings(listOf("Room A")) { created += it }
        waitFor("the room is made and the guest hears of it") { created.isNotEmpty() && guest.connectedMeetings.meetings.map { it.title } == listOf("Room A") }
        // single() checks that exactly one result arrived and that it names exactly one new
        // meeting.
        val room = (created.single() as Result.Success).value.single()
        waitFor("the host sees the guest in the parent meeting") { host.connectedMeetings.parentMeeting?.participants.orEmpty().any { it.id == guestId } }

        val results = CopyOnWriteArrayList<ConnectedMeetingsError?>()
        // The source is the test's own meetingId, the parent meeting the guest joined.
        host.connectedMeetings.moveParticipants(meetingId, room.id, listOf(guestId)) { results += it }
        waitFor("the guest switches to the room") { guest.meta.meetingId == room.id && "changed:null" in switches }
        waitFor("the host sees the guest in the room") {
            // Both must hold: the room lists only the guest, and the guest is gone from the host's
            // joined list in the parent.
            host.connectedMeetings.meetings.singleOrNull()?.participants.orEmpty().map { it.id } == listOf(guestId) && host.participants.joined.none { it.name == "Guest" }
        }

        host.connectedMeetings.deleteMeetings(listOf(room.id)) { results += it }
        waitFor("the guest is back and the room gone") {
            guest.meta.meetingId == meetingId && switches.count { it == "changed:null" } == 2 && host.participants.joined.any { it.name == "Guest" } &&
                host.connectedMeetings.meetings.isEmpty() && guest.connectedMeetings.meetings.isEmpty()
        }
        assertEquals(listOf(null, null), results.toList())
        // Expected order: the switch to the room starts and ends cleanly, then the deletion sends
        // the guest back to the parent meeting, again cleanly.
        assertEquals(listOf(room.id, "changed:null", meetingId, "changed:null"), switches.toList())
    }
}
