/*
 * Turns one client's mic and camera off and then on, waiting each time until a second client sees
 * the change. Then checks that all four callbacks reported null. anaAtBea looks Ana up on each
 * poll and gives null until Bea lists her.
 */
package com.mireto.realtimekit

import org.junit.Assert.assertNull
import org.junit.Test

/** A client's own microphone and camera, turned off and on, as a second client in the room sees them. */
class MediaTest : MeetingTest() {
    @Test
    fun micAndCameraOffAndOnSeenByPeer() {
        val ana = joined("Ana")
        val bea = joined("Bea")
        fun anaAtBea() = bea.participants.joined.firstOrNull { it.id == ana.localUser.id }
        waitFor("Bea sees Ana's mic and camera on") { anaAtBea()?.let { it.audioEnabled && it.videoEnabled } == true }

        // A plain list works here because the callbacks run on the main Looper, which only waitFor
        // drives, on this same thread.
        val results = mutableListOf<Any?>()
        ana.localUser.disableAudio { results += it }
        ana.localUser.disableVideo { results += it }
        waitFor("Bea sees Ana's mic and camera off") { anaAtBea()?.let { !it.audioEnabled && !it.videoEnabled } == true }

        ana.localUser.enableAudio { results += it }
        ana.localUser.enableVideo { results += it }
        waitFor("Bea sees Ana's mic and camera on again") { anaAtBea()?.let { it.audioEnabled && it.videoEnabled } == true }
        waitFor("Ana's four results") { results.size == 4 }
        results.forEach { assertNull(it) }
    }
}
