/*
 * Checks polls from the options sheet against a second client that uses the SDK. The host creates
 * a poll in the create sheet and votes there; the other client votes through the SDK, and each
 * side sees the other's vote. Blank questions and options are refused with a toast and the sheet
 * stays open. A participant gets a notice and a dot for a poll, sees no create button, and sees a
 * poll with hidden votes show counts only after voting. The counts are read from the option row's
 * vote label, shown as "(1)" and the like.
 */
package com.mireto.realtimekit.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mireto.realtimekit.ui.screens.polls.RtkCreatePollBottomSheet
import com.mireto.realtimekit.ui.screens.polls.RtkPollsBottomSheet
import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Polls from the options sheet: the host creates one in the UI, Bea (an SDK client) votes, both see the results. */
class PollsUiTest : UiTest() {
    /** The option row of [text] in the polls list under [root]. */
    private fun optionRow(root: View, text: String): View? =
        views(root) { it.id == R.id.poll_option_text_view && (it as TextView).text == text && it.isShown }.firstOrNull()?.parent as View?

    private fun countShown(root: View, text: String): String? =
        optionRow(root, text)?.findViewById<TextView>(R.id.poll_option_text_view_vote_count)?.text?.toString()

    /**
     * The host creates a poll in the UI, the other client and the host each vote, and both see the
     * counts.
     */
    @Test
    fun createVoteAndResults() {
        val meeting = openMeeting("Host")
        val bea = joined("Bea")
        press(options(meeting).requireView().findViewById(R.id.rlPoll))
        val polls = sheet<RtkPollsBottomSheet>(meeting).requireView()
        press(polls.findViewById(R.id.polls_button_create_poll))

        val create = sheet<RtkCreatePollBottomSheet>(meeting).requireView()
        create.findViewById<EditText>(R.id.create_poll_edit_text_question).setText("Lunch?")
        // Two presses give two empty option fields.
        repeat(2) { press(create.findViewById(R.id.create_poll_button_add_option)) }
        // The fields come in view order, so the first gets Pizza and the second Soup.
        val fields = views(create) { it.id == R.id.create_poll_option_edit_text }.map { it as EditText }
        fields[0].setText("Pizza")
        fields[1].setText("Soup")
        press(create.findViewById(R.id.create_poll_button))

        waitFor("Bea sees the poll") { bea.polls.items.singleOrNull()?.question == "Lunch?" }
        val poll = bea.polls.items.single()
        // The options keep the order in which they were typed.
        assertEquals(listOf("Pizza", "Soup"), poll.options.map { it.text })
        waitFor("the host's list shows the poll") { optionRow(polls, "Soup") != null }

        assertNull(bea.polls.vote(poll.id, poll.options[1]))
        // After the other client's vote for Soup, Soup shows "(1)" and Pizza "(0)".
        waitFor("the host sees Bea's vote") { countShown(polls, "Soup") == "(1)" }
        assertEquals("(0)", countShown(polls, "Pizza"))

        // Ticking the option's checkbox casts the host's vote.
        press(optionRow(polls, "Pizza")!!.findViewById(R.id.poll_option_checkbox))
        // One vote each gives counts of 1 and 1 in option order.
        waitFor("Bea sees the host's vote") { bea.polls.items.single().options.map { it.count } == listOf(1, 1) }
        waitFor("the host's row shows it") { countShown(polls, "Pizza") == "(1)" }
    }

    @Test
    fun createRejectsBlankQuestionAndOption() {
        val meeting = openMeeting("Host")
        press(options(meeting).requireView().findViewById(R.id.rlPoll))
        press(sheet<RtkPollsBottomSheet>(meeting).requireView().findViewById(R.id.polls_button_create_poll))
        val create = sheet<RtkCreatePollBottomSheet>(meeting).requireView()

        // Submitting an empty form shows a toast and puts an error on the question field.
        press(create.findViewById(R.id.create_poll_button))
        assertEquals("Question cannot be blank", ShadowToast.getTextOfLatestToast())
        assertEquals("Please fill this field", create.findViewById<EditText>(R.id.create_poll_edit_text_question).error)

        create.findViewById<EditText>(R.id.create_poll_edit_text_question).setText("Lunch?")
        // Setting text on the question clears its error.
        assertNull("typing clears the error", create.findViewById<EditText>(R.id.create_poll_edit_text_question).error)
        repeat(2) { press(create.findViewById(R.id.create_poll_button_add_option)) }
        // Only the first of the two option fields is filled, so the second is blank.
        views(create) { it.id == R.id.create_poll_option_edit_text }.map { it as EditText }.first().setText("Pizza")
        press(create.findViewById(R.id.create_poll_button))
        assertEquals("Option cannot be blank", ShadowToast.getTextOfLatestToast())
        // The blank option keeps the create sheet open.
        assertTrue("the sheet stays open", create.isShown)
    }

    /** A participant: a poll of another client brings a notice and the dot; no create button; results hidden until voting. */
    @Test
    fun participantSeesResultsOnlyAfterVoting() {
        val meeting = openMeeting("Ann", Preset.PARTICIPANT)
        val bea = joined("Bea", Preset.HOST)
        val opts = options(meeting).requireView()

        // hideVotes is set, so the participant should not see counts before voting; the test
        // expects null back.
        assertNull(bea.polls.create("Venue?", listOf("Park", "Hall"), anonymous = false, hideVotes = true))
        waitFor("the notice") { views(meeting.window.decorView) { it is TextView && it.text == "New poll created by Bea" && it.isShown }.isNotEmpty() }
        // The poll also lights the dot on the options sheet.
        waitFor("the new-poll dot") { opts.findViewById<View>(R.id.newPoll).isShown }
        val poll = bea.polls.items.single()
        assertNull(bea.polls.vote(poll.id, poll.options[1]))
        // Waits until the other client's vote is in the UI's own client, so the empty count read
        // later is not just a vote that has not arrived yet.
        waitFor("Bea's vote reaches Ann's meeting") { RealtimeKitUIBuilder.meeting.polls.items.singleOrNull()?.options?.get(1)?.count == 1 }

        press(opts.findViewById(R.id.rlPoll))
        // Opening the polls clears the dot at once.
        assertFalse("the dot goes once the polls open", opts.findViewById<View>(R.id.newPoll).isShown)
        val polls = sheet<RtkPollsBottomSheet>(meeting).requireView()
        assertFalse(polls.findViewById<View>(R.id.polls_button_create_poll).isShown)
        waitFor("the poll row") { optionRow(polls, "Hall") != null }
        // Before the participant votes, the vote label is empty even though Hall already has one
        // vote.
        assertEquals("", countShown(polls, "Hall"))

        press(optionRow(polls, "Park")!!.findViewById(R.id.poll_option_checkbox))
        // After the participant votes for Park, both counts show, one vote each.
        waitFor("Ann sees the results") { countShown(polls, "Park") == "(1)" && countShown(polls, "Hall") == "(1)" }
        waitFor("Bea sees Ann's vote") { bea.polls.items.single().options.map { it.count } == listOf(1, 1) }
    }
}
