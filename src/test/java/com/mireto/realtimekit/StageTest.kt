/*
 * Tests stage control in a webinar: two participants ask to go on stage, and the host grants one
 * and denies the other. The accepted one then joins, the host leaves the stage, and the host kicks
 * the participant. Stage events are recorded per client as plain strings, and every remote effect
 * is checked on all relevant clients with waitFor.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.stage.RtkStageEventListener
import com.mireto.realtimekit.stage.StageError
import com.mireto.realtimekit.stage.StageStatus
import java.util.concurrent.CopyOnWriteArrayList
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The stage through RtkStage in a webinar, where a participant asks a host to go on stage. */
class StageTest : MeetingTest() {
    /**
     * Issues a token with the WEBINAR view type, which these stage tests need, then joins.
     */
    private fun webinarClient(name: String, preset: Preset = Preset.PARTICIPANT): RealtimeKitClient =
        newClient().also {
            assertNull("init failed", init(it, backend.issueToken(meetingId, name, preset, title = "Meeting $meetingId", viewType = "WEBINAR")))
            join(it)
        }

    /**
     * This client's view of a named peer's stage status, or null when that peer is not in its
     * joined list.
     */
    private fun RealtimeKitClient.stageOf(name: String) = participants.joined.firstOrNull { it.name == name }?.stageStatus

    /**
     * A thread-safe list, since listener callbacks may arrive off the test thread.
     */
    private fun eventsOf(client: RealtimeKitClient): MutableList<String> =
        CopyOnWriteArrayList<String>().also { events ->
            client.addStageEventListener(object : RtkStageEventListener {
                override fun onStageAccessRequestAccepted() { events += "accepted" }
                override fun onStageAccessRequestRejected() { events += "rejected" }
                override fun onRemovedFromStage() { events += "removed" }
            })
        }

    @Test
    fun requestGrantDenyJoinLeaveKick() {
        val host = webinarClient("Host", Preset.HOST)
        val ana = webinarClient("Ana")
        val bo = webinarClient("Bo")
        val anaEvents = eventsOf(ana)
        val boEvents = eventsOf(bo)
        // The host starts on stage and a participant starts off it.
        assertEquals(StageStatus.ON_STAGE, host.stage.stageStatus)
        assertEquals(StageStatus.OFF_STAGE, ana.stage.stageStatus)

        assertNull(ana.stage.requestAccess())
        assertNull(bo.stage.requestAccess())
        waitFor("the host sees both requests") { host.stage.accessRequests.map { it.name }.toSet() == setOf("Ana", "Bo") }

        // Grant, deny and kick take user ids, not peer ids.
        assertNull(host.stage.grantAccess(listOf(ana.localUser.userId)))
        assertNull(host.stage.denyAccess(listOf(bo.localUser.userId)))
        // A single wait covers both answers and the emptied request list on the host.
        waitFor("Ana is let on, Bo turned down") {
            ana.stage.stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE && "accepted" in anaEvents &&
                bo.stage.stageStatus == StageStatus.OFF_STAGE && "rejected" in boEvents && host.stage.accessRequests.isEmpty()
        }
        // Without a grant a participant may not join.
        assertTrue(bo.stage.join() is StageError.PermissionDenied)

        // Joining succeeds only after the grant; Bo, who was denied, got PermissionDenied just
        // above.
        assertNull(ana.stage.join())
        waitFor("Ana is on the stage for all") { ana.stage.stageStatus == StageStatus.ON_STAGE && host.stageOf("Ana") == StageStatus.ON_STAGE && bo.stageOf("Ana") == StageStatus.ON_STAGE }

        // The host leaves the stage, and Ana must see the host's status change.
        assertNull(host.stage.leave())
        waitFor("the host has left the stage") { host.stage.stageStatus == StageStatus.OFF_STAGE && ana.stageOf("Host") == StageStatus.OFF_STAGE }

        // Taking Ana off the stage must reach Ana as an event and the host as a status change.
        assertNull(host.stage.kick(listOf(ana.localUser.userId)))
        waitFor("Ana is taken off the stage") { ana.stage.stageStatus == StageStatus.OFF_STAGE && "removed" in anaEvents && host.stageOf("Ana") == StageStatus.OFF_STAGE }
    }
}
