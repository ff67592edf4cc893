package com.mireto.realtimekit.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mireto.realtimekit.ui.screens.transcripts.RtkTranscriptsBottomSheet
import org.junit.Test

class TranscriptsUiTest : UiTest() {
    /** The transcripts sheet shows the lines spoken so far, then live ones; a speaker's consecutive lines share a row; search filters them. */
    @Test
    fun sheetShowsLinesSpoken() {
        val meeting = openMeeting("Host")
        val bea = joined("Bea")
        backend.addTranscript(meetingId, bea.localUser.id, "Hello from Bea")
        waitFor("the line reaches the host") { RealtimeKitUIBuilder.getMeeting().ai.transcripts.isNotEmpty() }
        press(options(meeting).requireView().findViewById<View>(R.id.rlTranscripts))
        val sheet = sheet<RtkTranscriptsBottomSheet>(meeting)
        fun shown(text: String) = views(sheet.requireView()) { it is TextView && it.isShown && it.text.toString() == text }.isNotEmpty()
        waitFor("Bea's row") { shown("Bea") && shown("Hello from Bea") }

        backend.addTranscript(meetingId, bea.localUser.id, "and goodbye")
        waitFor("Bea's next line joins her row") { shown("Hello from Bea and goodbye") }
        backend.addTranscript(meetingId, RealtimeKitUIBuilder.getMeeting().localUser.id, "Bye Bea")
        waitFor("the host's line in a row of its own") { shown("Host") && shown("Bye Bea") && shown("Hello from Bea and goodbye") }

        // A search keeps the matching lines, then joins what is left of each speaker's run.
        sheet.requireView().findViewById<EditText>(R.id.transcripts_search).setText("bye")
        waitFor("the lines with \"bye\"") { shown("and goodbye") && shown("Bye Bea") }
    }
}
