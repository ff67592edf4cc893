package com.mireto.realtimekit.ui.screens.polls

import androidx.recyclerview.widget.DiffUtil

import com.mireto.realtimekit.polls.Poll

/**
 * Polls are the same item when their ids match. Only the question and the options are compared, so
 * a change elsewhere in a poll does not rebind its row.
 */
internal class PollsListDiffCallback : DiffUtil.ItemCallback<Poll>() {
    override fun areItemsTheSame(
        oldItem: Poll,
        newItem: Poll,
    ): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(
        oldItem: Poll,
        newItem: Poll,
    ): Boolean {
        // To check questions are the same or not
        if (oldItem.question != newItem.question) return false

        // To check number of options are the same or not
        if (oldItem.options.size != newItem.options.size) return false

        // The option counts were already checked as equal, so indexing newItem.options stays in
        // range.
        oldItem.options.forEachIndexed { index, pollOption ->
            val newPollOption = newItem.options[index]

            // to check if poll option has same text
            if (pollOption.text != newPollOption.text) return false

            // to check if poll option has same count
            if (pollOption.count != newPollOption.count) return false

            // to check if poll option has same number of votes
            if (pollOption.votes.size != newPollOption.votes.size) return false

            // Votes are compared by position, so the same voters in a different order count as a
            // change.
            pollOption.votes.forEachIndexed { idx, vote ->
                if (vote != newPollOption.votes[idx]) return false
            }
        }

        return true
    }
}
