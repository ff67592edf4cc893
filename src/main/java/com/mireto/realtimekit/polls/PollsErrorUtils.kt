/*
 * Holds the numeric codes, fixed messages and minimum option count that each PollsError subclass
 * passes to its private base constructor, and names each subclass for the ErrorStringProvider base
 * it extends. PollsError.toString delegates to this object's errorToString, so the error text is
 * built here rather than in each error class.
 */
package com.mireto.realtimekit.polls

import com.mireto.realtimekit.errors.ErrorStringProvider

internal object PollsErrorUtils : ErrorStringProvider<PollsError>() {
    /**
     * Codes run from 5000 to 5006, one for each PollsError subclass, and each is paired with its
     * message in that subclass.
     */
    const val ERR_CODE_CREATE_POLL_PERMISSION_DENIED = 5000
    const val ERR_CODE_INPUT_POLL_QUESTION_BLANK = 5001
    const val ERR_CODE_POLL_OPTIONS_NOT_ENOUGH = 5002
    const val ERR_CODE_POLL_OPTION_BLANK = 5003
    const val ERR_CODE_CANNOT_VOTE_POLL = 5004
    const val ERR_CODE_POLL_ID_INVALID = 5005
    const val ERR_CODE_POLL_OPTION_INVALID = 5006

    /**
     * RtkPolls.create rejects when options.size < 2, so a list of one option returns
     * MinimumOptionRequired and a list of two passes.
     */
    const val minimumOptionRequired = 2
    internal val pollMinimumOptionRequiredMessage = "Poll must contain the options/choices greater than $minimumOptionRequired"
    internal val inputPollQuestionCannotBeBlankMessage = "Poll question can't be blank or empty"
    internal val cannotVoteMessage = "You are not allowed to vote on poll, Please check your permissions"
    internal val pollIdShouldBeValidMessage = "Passed pollId is Invalid"
    internal val pollOptionShouldBeValidMessage = "Passed poll option is Invalid"
    internal val cannotCreatePollMessage = "You are not allowed to create poll, Please check your permissions"
    internal val optionCannotBeBlankMessage = "Poll options/choices can't be blank or empty"

    /**
     * Matches on the exact subclass and returns its simple name, so InvalidPollId() yields
     * "InvalidPollId"; the else branch returns the base name for anything unmatched.
     */
    override fun getErrorClassName(error: PollsError): String = when (error) {
        is PollsError.CreatePollNotAllowed -> "CreatePollNotAllowed"
        is PollsError.VotePollNotAllowed -> "VotePollNotAllowed"
        is PollsError.QuestionIsEmpty -> "QuestionIsEmpty"
        is PollsError.OptionIsEmpty -> "OptionIsEmpty"
        is PollsError.MinimumOptionRequired -> "MinimumOptionRequired"
        is PollsError.InvalidPollId -> "InvalidPollId"
        is PollsError.InvalidPollOption -> "InvalidPollOption"
        else -> "PollsError"
    }
}
