/*
 * Contract for a polls controller: the poll list, loading, voting, creating and event setup.
 */
package com.mireto.realtimekit.polls

interface IPollsController {
  val items: List<Poll>
  suspend fun loadPolls()
  suspend fun vote(pollMessage: Poll, pollOption: PollOption)
  suspend fun createPoll(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean)

  fun init()
  fun setupEvents()
}
