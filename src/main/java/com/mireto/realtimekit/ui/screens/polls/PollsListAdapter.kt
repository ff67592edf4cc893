/*
 * Shows a list of polls as cards in a RecyclerView, with each card listing the poll's options as
 * checkbox rows that are rebuilt on every bind. ListAdapter passes new lists through
 * PollsListDiffCallback to decide which cards change. onCreateViewHolder inflates the card layout,
 * and bindView fills it from the Poll and from the local user of the shared meeting client.
 * Whether the local user has already voted, found by scanning every option's votes for the user's
 * id, decides whether the checkboxes are locked or cast a vote when checked, and whether hidden
 * counts are shown.
 */
package com.mireto.realtimekit.ui.screens.polls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.mireto.realtimekit.RealtimeKitClient
import com.mireto.realtimekit.polls.Poll
import com.mireto.realtimekit.polls.PollOption
import com.mireto.realtimekit.ui.R
import com.mireto.realtimekit.ui.RealtimeKitUIBuilder
import com.mireto.realtimekit.ui.tokens
import com.mireto.realtimekit.ui.utils.ViewUtils.setBackground
import com.mireto.realtimekit.ui.view.RtkCheckBox

internal class PollsListAdapter :
    ListAdapter<Poll, PollsListAdapter.PollViewHolder>(PollsListDiffCallback()) {
    /**
     * Fetched from the UI builder on first access, which is the first bind, and then reused for
     * every later bind.
     */
    private val meeting: RealtimeKitClient by lazy {
        RealtimeKitUIBuilder.realtimeKitUI.meeting
    }

    override fun onBindViewHolder(holder: PollViewHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollViewHolder =
        PollViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.list_item_poll, parent, false),
        )

    inner class PollViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        private val pollCreatorTextView: TextView = itemView.findViewById(R.id.poll_text_view_creator)
        private val pollQuestionTextView: TextView = itemView.findViewById(R.id.poll_text_view_question)
        private val pollOptionsContainer: LinearLayout = itemView.findViewById(R.id.poll_options_container)
        private val pollContainer: LinearLayout = itemView.findViewById(R.id.llPollContainer)

        // Returns the index of the first option whose votes include userId, or -1 when none does;
        // for options [A, B] with the user's vote in B it returns 1.
        private fun findUserSelectedOptionIndex(
            userId: String,
            pollOptions: List<PollOption>,
        ): Int {
            pollOptions.forEachIndexed { index, pollOption ->
                if (pollOption.votes.any { user -> user.id == userId }) {
                    return index
                }
            }

            return -1
        }

        fun bindView(poll: Poll) {
            pollCreatorTextView.text = poll.createdBy.let { "Poll by $it" }
            pollQuestionTextView.text = poll.question
            pollQuestionTextView.setTextColor(tokens.colors.text.onBackground.shade600)
            pollContainer.setBackground(
                tokens.borderRadius,
                tokens.colors.background.shade1000,
            )

            // Option rows are added on each bind, so a recycled holder must drop the rows of the
            // poll it showed before, or they would pile up under the new ones.
            if (pollOptionsContainer.childCount != 0) {
                pollOptionsContainer.removeAllViews()
            }

            // Any vote by the local user locks the whole card: every checkbox becomes unclickable
            // and only the option at userSelectedIndex is shown checked.
            val userSelectedIndex: Int = findUserSelectedOptionIndex(meeting.localUser.userId, poll.options)
            val hasSelection: Boolean = userSelectedIndex != -1

            poll.options.forEachIndexed { index, option ->
                val optionView =
                    LayoutInflater
                        .from(itemView.context)
                        .inflate(R.layout.list_item_poll_option, pollOptionsContainer, false)
                optionView.setBackground(
                    tokens.borderRadius,
                    tokens.colors.background.shade900,
                )
                val checkBox: RtkCheckBox = optionView.findViewById(R.id.poll_option_checkbox)
                optionView.findViewById<TextView>(R.id.poll_option_text_view).text = option.text
                val voteTextView = optionView.findViewById<TextView>(R.id.poll_option_text_view_vote_count)

                // If user has selected the index then selected data is checked
                if (hasSelection) {
                    if (index == userSelectedIndex) {
                        checkBox.isChecked = true
                    }

                    checkBox.isClickable = false
                } else {
                    // Only checking casts a vote. Unchecking does nothing. A vote that is refused
                    // (vote returns an error) or throws unchecks the checkbox again.
                    checkBox.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            // Setting isChecked to false here fires this same listener with
                            // isChecked false, which the check above ignores, so resetting the box
                            // does not cast or retry a vote.
                            try {
                                if (meeting.polls.vote(poll.id, option) != null) checkBox.isChecked = false
                            } catch (e: Exception) {
                                e.printStackTrace()
                                checkBox.isChecked = false
                            }
                        }
                    }
                }

                // Setting Vote Count if required
                if (poll.hideVotes && !hasSelection) {
                    // With hideVotes set, counts stay blank until the local user has voted; after
                    // that an option with 3 votes shows "(3)", the same as for polls that do not
                    // hide votes.
                    voteTextView.text = ""
                } else {
                    voteTextView.text = "(${option.count})"
                }

                // Applied to every row whether or not the user has voted, so a user without the
                // vote permission sees all checkboxes disabled.
                checkBox.isEnabled = meeting.localUser.permissions.polls.canVote

                pollOptionsContainer.addView(optionView)
            }
        }
    }
}
