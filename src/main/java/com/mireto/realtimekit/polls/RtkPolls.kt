package com.mireto.realtimekit.polls

import com.mireto.realtimekit.events.PublicAPIEmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch

/**
 * Adds capabilities such as creating polls and voting on them.
 */
class RtkPolls internal constructor(
    private val pollsController: BasePollsController,
) : PublicAPIEmitter<RtkPollsEventListener>() {
    /**
     * One serial worker of the shared IO pool runs the launched votes and creates one at a time, in
     * the order they were launched.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val serialScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

    override fun getEmitterSuperClass(): BasePollsController = pollsController

    /**
     * @returns List of [Poll]
     * */
    val items: List<Poll>
        get() = pollsController.items

    /**
     * Cast a vote on a [Poll]
     * @param pollId ID of poll
     * @param pollOption [PollOption] to cast
     * @return an instance of [PollsError]
     * @see [RtkPollsEventListener.onPollUpdates]
     */
    fun vote(pollId: String, pollOption: PollOption): PollsError? {
        if (!pollsController.permissions.canVote) {
            return PollsError.VotePollNotAllowed()
        }

        val poll = pollsController.items.firstOrNull { it.id == pollId }
            ?: return PollsError.InvalidPollId()

        // An identity match wins. Otherwise the text must match exactly one option; duplicate
        // texts give InvalidPollOption.
        val optionMessage = poll.options.firstOrNull { it === pollOption }
            ?: poll.options.filter { it.text == pollOption.text }.singleOrNull()
            ?: return PollsError.InvalidPollOption()

        // Null means validation passed, not that the vote was sent. Sending happens later on
        // serialScope.
        serialScope.launch { pollsController.vote(poll, optionMessage) }
        return null
    }

    /**
     * Sends a new Poll message to the meeting and will be broadcast to all users
     *
     * @param question Poll question to answer
     * @param options A list of [String] to vote on
     * @param anonymous true if individual votes are hidden
     * @param hideVotes true if total votes should be hidden
     * @return an instance of [PollsError]
     * @see [RtkPollsEventListener.onPollUpdates]
     * */
    fun create(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean): PollsError? {
        // Checks run in this order, so a caller without permission gets CreatePollNotAllowed even
        // when the input is also invalid.
        if (!pollsController.permissions.canCreate) {
            return PollsError.CreatePollNotAllowed()
        }

        if (question.isBlank()) {
            return PollsError.QuestionIsEmpty()
        }

        if (options.size < PollsErrorUtils.minimumOptionRequired) {
            return PollsError.MinimumOptionRequired()
        }

        if (options.any { it.isBlank() }) {
            return PollsError.OptionIsEmpty()
        }

        serialScope.launch { pollsController.createPoll(question, options, anonymous, hideVotes) }
        return null
    }

    companion object {
        /**
         * Each key must be present with the cast type, or the cast throws. Nothing is defaulted.
         */
        fun fromMap(pollMessage: Map<String, Any>): Poll {
            val options = (pollMessage["options"] as List<Map<String, Any>>).map(PollOption::fromMap)
            return Poll(
                pollMessage["id"] as String,
                pollMessage["question"] as String,
                pollMessage["anonymous"] as Boolean,
                pollMessage["hideVotes"] as Boolean,
                pollMessage["createdBy"] as String,
                options,
                pollMessage["voted"] as List<String>,
            )
        }
    }
}
