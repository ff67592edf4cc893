/*
 * Covers a client's lifecycle in a meeting: init with a token, join and leave as seen by a host, a
 * socket reconnect after the backend drops the peer, and init with a token this backend never
 * issued. Effects on another client are awaited with waitFor, and init results are checked
 * directly.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.meta.SocketConnectionState
import com.mireto.realtimekit.meta.SocketState
import com.mireto.realtimekit.models.RtkMeetingState
import meetingbackend.MeetingBackend
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Init, join, leave and the socket of a client, seen by a second client in the room. */
class RoomTest : MeetingTest() {
    @Test
    fun initWithToken() {
        val client = newClient()
        // A null result from init counts as success.
        assertNull(init(client, token("Ana", Preset.HOST)))
        assertEquals(RtkMeetingState.InitCompleted, client.meta.meetingState)
        assertEquals("Ana", client.localUser.name)
        // The title is the one the token carries, built from the meeting id.
        assertEquals("Meeting $meetingId", client.meta.meetingTitle)
    }

    @Test
    fun joinAndLeave() {
        val host = joined("Host", Preset.HOST)
        val guest = joined("Guest")
        waitFor("the host sees the guest") { host.participants.joined.any { it.name == "Guest" } }
        // Empty success and failure callbacks: only the host's view of the leave is checked.
        guest.leaveRoom({}, {})
        waitFor("the host loses the guest") { host.participants.joined.none { it.name == "Guest" } }
    }

    @Test
    fun socketReconnectsAfterDrop() {
        joined("Ana")
        val bea = joined("Bea")
        val states = mutableListOf<SocketConnectionState>()
        bea.addMeetingRoomEventListener(object : RtkMeetingRoomEventListener {
            override fun onSocketConnectionUpdate(newState: SocketConnectionState) { states += newState }
        })
        // The backend must report that it dropped Bea's connection.
        assertTrue(backend.dropPeer(bea.localUser.id))
        // Only a CONNECTED state marked reconnected counts; the state list also gets other
        // updates.
        waitFor("Bea's socket reconnects") { states.any { it.socketState == SocketState.CONNECTED && it.reconnected } }
        joined("Cy")
        // Cy joins after the reconnect, so seeing Cy shows the new socket carries events.
        waitFor("Bea hears of Cy over the new socket") { bea.participants.joined.any { it.name == "Cy" } }
    }

    @Test
    fun tokenNotIssuedFailsInit() {
        // A separate MeetingBackend issues this token, so the test's backend has no record of it.
        val forged = MeetingBackend().issueToken(meetingId, "Eve")
        val error = init(newClient(), forged)
        assertTrue("init reported $error", error is MeetingError.UnauthorisedParticipant)
    }
}
