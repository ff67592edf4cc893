/*
 * Drives recording from the meeting UI and checks that three things agree: the header indicator,
 * the options-sheet row and a second SDK client's recording state. Each test opens the UI kit
 * meeting with openMeeting and adds an SDK client with joined. Recording is then switched either
 * by pressing the options row or through the host client's recording API. Every effect is awaited
 * with waitFor, because state reaches the other side asynchronously through the backend.
 */
package com.mireto.realtimekit.ui

import android.view.View
import android.widget.TextView
import com.mireto.realtimekit.recording.RecordingState
import com.mireto.realtimekit.ui.screens.RtkMeetingActivity
import com.mireto.realtimekit.ui.view.RtkRecordingIndicator
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class RecordingUiTest : UiTest() {
    /**
     * Searches the whole window decor tree, so the indicator is found wherever the header puts it;
     * single() fails the test if there is no indicator or more than one.
     */
    private fun indicator(meeting: RtkMeetingActivity) = views(meeting.window.decorView) { it is RtkRecordingIndicator }.single()

    /** A host starts and stops recording from the options sheet; the header's indicator follows, and Bea's SDK sees it. */
    @Test
    fun hostTogglesRecordingAndHeaderShowsIt() {
        val meeting = openMeeting("Host")
        val bea = joined("Bea")
        // Recording is off at join, so the indicator must start hidden before any press.
        assertFalse(indicator(meeting).isShown)
        val sheet = options(meeting).requireView()
        // The row and label are looked up once and reused; the second press below checks isShown
        // again, so the sheet must stay open after the first press.
        val row = sheet.findViewById<View>(R.id.rlRecording)
        val label = sheet.findViewById<TextView>(R.id.tvRecording)
        assertEquals("Start recording", label.text.toString())

        press(row)
        waitFor("the indicator shows") { indicator(meeting).isShown }
        waitFor("Bea sees the recording") { bea.recording.getRecordingState() == RecordingState.RECORDING }
        waitFor("the row offers stop") { label.text.toString() == "Stop recording" }

        press(row)
        waitFor("the indicator hides") { !indicator(meeting).isShown }
        waitFor("Bea sees it stopped") { bea.recording.getRecordingState() == RecordingState.IDLE }
        waitFor("the row offers start again") { label.text.toString() == "Start recording" }
    }

    /** A participant may not record: no row; the host's recording shows in the participant's header until it stops. */
    @Test
    fun participantSeesHostsRecording() {
        val meeting = openMeeting("Bea", Preset.PARTICIPANT)
        val host = joined("Host", Preset.HOST)
        // The row is checked with isShown rather than pressed, since press would fail on a hidden
        // view.
        assertFalse(options(meeting).requireView().findViewById<View>(R.id.rlRecording).isShown)

        // The host switches recording through the SDK with empty callbacks; the participant's
        // header learns of it only through the backend, hence the waits.
        host.recording.start {}
        waitFor("the indicator shows") { indicator(meeting).isShown }
        host.recording.stop {}
        waitFor("the indicator hides") { !indicator(meeting).isShown }
    }
}
