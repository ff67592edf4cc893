/*
 * Tests that the host steps a recording through start, pause, resume and stop, and that both
 * clients see each state. It also checks that a guest's stop is refused. Each callback result is
 * appended to one shared list, and its size tells the test how many calls have answered.
 */
package com.mireto.realtimekit

import com.mireto.realtimekit.recording.RecordingError
import com.mireto.realtimekit.recording.RecordingState
import java.util.concurrent.CopyOnWriteArrayList
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Recording through RtkRecording: the host drives it, both clients see its state. */
class RecordingTest : MeetingTest() {
    @Test
    fun hostStartsPausesResumesAndStops() {
        val host = joined("Host", Preset.HOST)
        val guest = joined("Guest")
        val results = CopyOnWriteArrayList<RecordingError?>()
        // Notes the list size, runs the action, and waits for a new result plus the given state on
        // both clients. The newest result must then be null.
        fun step(what: String, state: RecordingState, action: ((RecordingError?) -> Unit) -> Unit) {
            val before = results.size
            action { results += it }
            waitFor(what) { results.size > before && host.recording.getRecordingState() == state && guest.recording.getRecordingState() == state }
            assertNull(what, results.last())
        }
        step("start", RecordingState.RECORDING) { host.recording.start(it) }
        step("pause", RecordingState.PAUSED) { host.recording.pause(it) }
        step("resume", RecordingState.RECORDING) { host.recording.resume(it) }

        // A participant's preset may not record: refused before the backend is asked, the recording runs on.
        guest.recording.stop { results += it }
        // Three steps have answered, so a fourth entry is the guest's reply.
        waitFor("the guest's stop is refused") { results.size == 4 }
        assertEquals(RecordingError.PermissionDenied, results.last())

        // Ends in IDLE on both clients, which the refused stop did not reach.
        step("stop", RecordingState.IDLE) { host.recording.stop(it) }
    }
}
