/*
 * Tests a poll created by the host and voted on by the guest. It checks that question, options,
 * creator and hideVotes reach the guest, and that the vote count and voter reach the host.
 */
package com.mireto.realtimekit

import meetingbackend.Preset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Polls through RtkPolls: the host creates one, the guest votes, both see the result. */
class PollsTest : MeetingTest() {
    @Test
    fun createAndVote() {
        val host = joined("Host", Preset.HOST)
        val guest = joined("Guest")
        assertNull(host.polls.create("Lunch?", listOf("Pizza", "Soup"), anonymous = false, hideVotes = true))
        waitFor("the guest sees the poll") { guest.polls.items.toList().any { it.question == "Lunch?" } }
        // Exactly one poll is expected, the one just created.
        val poll = guest.polls.items.toList().single()
        assertEquals(listOf("Pizza", "Soup"), poll.options.map { it.text })
        assertEquals("Host", poll.createdBy)
        assertTrue("hideVotes was lost", poll.hideVotes)

        // Votes for the second option, "Soup".
        assertNull(guest.polls.vote(poll.id, poll.options[1]))
        // Counts follow option order, so [0, 1] means one vote for Soup and none for Pizza.
        waitFor("the host sees the vote") { host.polls.items.toList().singleOrNull()?.options?.map { it.count } == listOf(0, 1) }
        val counted = host.polls.items.toList().single()
        assertEquals(listOf("Guest"), counted.options[1].votes.map { it.name })
        // The voted list holds user ids, not peer ids.
        assertEquals(listOf(guest.localUser.userId), counted.voted)
    }
}
