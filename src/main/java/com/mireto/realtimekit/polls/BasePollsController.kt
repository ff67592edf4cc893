/*
 * Keeps the local poll list and tells RtkPollsEventListener subscribers when a poll arrives or
 * changes. Subclasses provide sendPoll, sendVote and setupEvents, and createPoll and vote just
 * forward to the first two. init calls setupEvents.
 */
package com.mireto.realtimekit.polls

import com.mireto.realtimekit.events.EventEmitter
import com.mireto.realtimekit.network.info.PollPermissions
import com.mireto.realtimekit.observability.RtkLogger

abstract class BasePollsController(val permissions: PollPermissions) :
  EventEmitter<RtkPollsEventListener>(), IPollsController {

  override var items: ArrayList<Poll> = arrayListOf()

  override fun init() {
    setupEvents()
  }

  override suspend fun createPoll(
    question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean
  ) {
    sendPoll(question, options, anonymous, hideVotes)
  }

  abstract suspend fun sendPoll(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean)

  abstract suspend fun sendVote(pollMessage: Poll, pollOption: PollOption): Unit

  override suspend fun vote(pollMessage: Poll, pollOption: PollOption) {
    sendVote(pollMessage, pollOption)
  }

  fun onNewPoll(poll: Poll, emit: Boolean) {
    // Only an explicit false blocks the poll. It is then dropped without touching items or
    // emitting anything.
    if (this.permissions.canView == false) {
      RtkLogger.warn("PollsController::onNewPoll::not permitted to view poll")
      return
    }

    // Polls are matched by id, so a repeated id updates the stored entry instead of adding a
    // duplicate.
    val foundPoll = items.find { it.id == poll.id }
    if (foundPoll === null) {
      items.add(poll)
      if (emit) {
        emitEvent { it.onNewPoll(poll) }
        emitEvent { it.onPollUpdates(items) }
      }
    } else {
      // Keeps the stored question, flags and creator, and takes only options and voted from the
      // incoming poll.
      val copiedPoll = foundPoll.copy(
        options = poll.options, voted = poll.voted
      )

      // Replaces the poll at the same index, so list order stays as first received.
      val index = items.indexOf(foundPoll)
      items.removeAt(index)
      items.add(index, copiedPoll)

      if (emit) {
        emitEvent { it.onPollUpdate(copiedPoll) }
        emitEvent { it.onPollUpdates(items) }
      }
    }
  }
}
