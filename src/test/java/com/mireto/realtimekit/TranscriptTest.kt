/*
 * Tests transcripts: the backend injects a line for the host's peer, and the guest receives it as
 * a live event and keeps it in ai.transcripts. A client that joins afterwards gets the lines so
 * far without any live event.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.ai.RtkAiEventListener
import com.mireto.realtimekit.ai.RtkTranscriptionData
import java.util.concurrent.CopyOnWriteArrayList
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Test

/** Transcripts through RtkAi: live lines as events, the lines so far for a client that joins later. */
class TranscriptTest : MeetingTest() {
    @Test
    fun liveLinesAndActiveTranscriptOnJoin() {
        val host = joined("Host", Preset.HOST)
        val guest = joined("Guest")
        val heard = CopyOnWriteArrayList<RtkTranscriptionData>()
        // Registered before the line is added, so the live event is not missed.
        guest.addAiEventListener(object : RtkAiEventListener {
            override fun onTranscript(transcriptionData: RtkTranscriptionData) { heard += transcriptionData }
        })
        // The line is injected under the host's peer id, not spoken through audio.
        backend.addTranscript(meetingId, host.localUser.id, "Hello, everyone")
        waitFor("the guest hears the line") { heard.isNotEmpty() }
        // The event carries the speaker's display name resolved from that peer id.
        assertEquals(listOf("Host" to "Hello, everyone"), heard.map { it.name to it.transcript })
        // The stored transcripts match the live events line for line.
        assertEquals(heard.map { it.transcript }, guest.ai.transcripts.map { it.transcript })

        val late = joined("Late")
        waitFor("the late client has the transcript so far") { late.ai.transcripts.isNotEmpty() }
        // The late joiner gets the earlier line with the speaker's peer id.
        assertEquals(listOf(host.localUser.id to "Hello, everyone"), late.ai.transcripts.map { it.peerId to it.transcript })
    }
}
