/*
 * Checks what one client's participant view shows of the others: the joined list and its paging,
 * the active speaker, and the pinned peer. Each test joins clients through the MeetingTest
 * helpers. Checks that depend on another client's messages go through waitFor, and values read
 * right after go through plain asserts. The speaker test writes sine-wave frames into
 * AudioRecordSamplesDispatcher in place of recorded audio.
 */
package com.mireto.realtimekit

import android.media.AudioFormat
import com.mireto.realtimekit.media.sfu.audio.activity.AudioRecordSamplesDispatcher
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import realtimekit.org.webrtc.audio.JavaAudioDeviceModule
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin

/** The participant lists and their pages, the active speaker and the pinned peer, as each client sees the others. */
class ParticipantsTest : MeetingTest() {
    @Test
    fun listsAndPages() {
        val viewer = joined("Viewer")
        val others = (1..6).map { joined("P$it") }
        val p = viewer.participants
        waitFor("the viewer sees the six others") { p.joined.map { it.id }.toSet() == others.map { it.localUser.id }.toSet() }
        assertTrue("none of them is a host", p.joined.none { it.isHost })
        assertEquals(7, p.totalCount)
        // Page 0 holds one slot fewer than maxNumberOnScreen. With seven in the room and six
        // others, the test expects those six to spread over two pages.
        waitFor("page 0 is filled") { p.active.size == p.maxNumberOnScreen - 1 }
        assertEquals(2, p.pageCount)
        assertTrue(p.canGoNextPage)
        assertFalse(p.canGoPreviousPage)

        p.setPage(1)
        // Both the page number and the active list must have changed before the test reads the
        // page buttons, because setPage takes effect asynchronously.
        waitFor("page 1 shows the joined peers") { p.currentPageNumber == 1 && p.active.map { it.id } == p.joined.map { it.id } }
        assertTrue(p.canGoPreviousPage)
        assertFalse(p.canGoNextPage)
    }

    @Test
    fun activeSpeakerIsWhoSpeaks() {
        val ana = joined("Ana")
        val bea = joined("Bea")
        // Cy joins with audio off, so Cy's own microphone takes no part in who is heard.
        val cy = newClient().also { assertNull(init(it, token("Cy"), audio = false)); join(it) }
        val anaMuted = mutableListOf<Any?>()
        ana.localUser.disableAudio { anaMuted += it }
        waitFor("Ana's mic is off") { anaMuted.isNotEmpty() }
        waitFor("Cy sees Ana and Bea") { cy.participants.joined.size == 2 }
        // A baseline taken before any frames are sent, so the later match on Bea shows the frames
        // caused it.
        assertNotEquals(bea.localUser.id, cy.participants.lastActiveSpeaker?.id)

        // Only Bea's microphone is on: the recorded frames reach her activity reports alone.
        waitFor("Cy hears Bea as the active speaker") {
            // The frames are sent again on every check, so a report that misses one burst still
            // gets the next.
            speak()
            cy.participants.lastActiveSpeaker?.id == bea.localUser.id
        }
    }

    @Test
    fun hostPinsPeer() {
        // Joins with the HOST preset, which the test relies on to pin another peer.
        val host = joined("Host", Preset.HOST)
        val guest = joined("Guest")
        waitFor("the host sees the guest") { host.participants.joined.any { it.id == guest.localUser.id } }
        val guestAtHost = host.participants.joined.first { it.id == guest.localUser.id }

        guestAtHost.pin()
        // Both sides must agree: the guest's own isPinned flag and the pinned peer the host sees.
        waitFor("the guest is pinned, for the guest and the host") { guest.localUser.isPinned && host.participants.pinned?.id == guest.localUser.id }
        guestAtHost.unpin()
        waitFor("the guest is unpinned, for the guest and the host") { !guest.localUser.isPinned && host.participants.pinned == null }
    }

    /** The system's part: the microphone records a quiet 10 ms frame and then a loud one. */
    private fun speak() {
        // A quiet frame, then a loud one. Each frame is 480 samples, which is 10 ms at 48 kHz, and
        // 2 bytes per sample gives a 960-byte buffer.
        for (amplitude in listOf(0.001, 0.5)) {
            val frame = ByteBuffer.allocate(480 * 2).order(ByteOrder.LITTLE_ENDIAN)
            // Each sample is amplitude × 32767 × sin(2π·440·n/48000), a 440 Hz tone. The loud
            // frame peaks near 16383 and the quiet one near 32.
            repeat(480) { frame.putShort((amplitude * Short.MAX_VALUE * sin(2 * PI * 440 * it / 48_000)).toInt().toShort()) }
            // The buffer's backing array goes in as mono 16-bit PCM at 48 kHz, little-endian as
            // written above.
            AudioRecordSamplesDispatcher.onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1, 48_000, frame.array()))
        }
    }
}
