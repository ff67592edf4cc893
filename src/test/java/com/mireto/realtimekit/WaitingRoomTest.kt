/*
 * Tests the waiting room: two clients with waiting-room tokens start to join and stay pending
 * until the host acts. The host accepts one by participant id and rejects the other. Each pending
 * join is held by startJoin in a list that stays empty until that join ends.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.errors.MeetingError
import com.mireto.realtimekit.waitingroom.WaitListStatus
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The waiting room: a host lets one waiting participant in and turns another away. */
class WaitingRoomTest : MeetingTest() {
    @Test
    fun hostAcceptsOneRequestAndRejectsAnother() {
        val host = joined("Host", Preset.HOST)
        val wes = newClient()
        val rae = newClient()
        // The waitingRoom flag on the token is what sends this client to the waiting room.
        assertNull(init(wes, token("Wes", waitingRoom = true)))
        assertNull(init(rae, token("Rae", waitingRoom = true)))
        val wesJoin = startJoin(wes)
        val raeJoin = startJoin(rae)
        waitFor("the host sees Wes and Rae waiting") { host.participants.waitlisted.map { it.name }.toSet() == setOf("Wes", "Rae") }
        // Neither join has finished while both wait for the host.
        assertTrue("a waiting join is not done yet", wesJoin.isEmpty() && raeJoin.isEmpty())

        // The host accepts or rejects by the id from its waitlisted list.
        host.participants.acceptWaitingRoomRequest(host.participants.waitlisted.first { it.name == "Wes" }.id)
        host.participants.rejectWaitingRoomRequest(host.participants.waitlisted.first { it.name == "Rae" }.id)
        waitFor("both hear the host") { wesJoin.isNotEmpty() && raeJoin.isNotEmpty() }
        // A null result means Wes's join succeeded.
        assertNull(wesJoin.single())
        assertTrue("Rae's join failed with ${raeJoin.single()}", raeJoin.single() is MeetingError.JoinRoomFailed)
        // Rae's own waitlist status records the rejection.
        assertEquals(WaitListStatus.REJECTED, rae.localUser.waitListStatus)
        waitFor("the host sees Wes in the room and no one waiting") {
            // The host's joined list leaves out the host, so Wes alone means the room holds just
            // the two.
            host.participants.joined.map { it.name } == listOf("Wes") && host.participants.waitlisted.isEmpty()
        }
    }
}
