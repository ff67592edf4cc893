package com.mireto.realtimekit.polls

import com.mireto.realtimekit.errors.RtkError

/** Base error object for polls. */
sealed class PollsError private constructor(override val code: Int, override val message: String) : RtkError {
    /** Current user doesn't have permission to create a polls */
    class CreatePollNotAllowed : PollsError(
        PollsErrorUtils.ERR_CODE_CREATE_POLL_PERMISSION_DENIED, PollsErrorUtils.cannotCreatePollMessage,
    )

    /** Poll question is empty or blank. */
    class QuestionIsEmpty : PollsError(
        PollsErrorUtils.ERR_CODE_INPUT_POLL_QUESTION_BLANK, PollsErrorUtils.inputPollQuestionCannotBeBlankMessage,
    )

    /** Poll should contains at-least two options */
    class MinimumOptionRequired : PollsError(
        PollsErrorUtils.ERR_CODE_POLL_OPTIONS_NOT_ENOUGH, PollsErrorUtils.pollMinimumOptionRequiredMessage,
    )

    /** User not have permission to vote on Poll */
    class VotePollNotAllowed : PollsError(
        PollsErrorUtils.ERR_CODE_CANNOT_VOTE_POLL, PollsErrorUtils.cannotVoteMessage,
    )

    /** Poll options/choices should not contain empty or blank values */
    class OptionIsEmpty : PollsError(
        PollsErrorUtils.ERR_CODE_POLL_OPTION_BLANK, PollsErrorUtils.optionCannotBeBlankMessage,
    )

    /** Poll id is Invalid */
    class InvalidPollId : PollsError(
        PollsErrorUtils.ERR_CODE_POLL_ID_INVALID, PollsErrorUtils.pollIdShouldBeValidMessage,
    )

    /** Poll option is Invalid */
    class InvalidPollOption : PollsError(
        PollsErrorUtils.ERR_CODE_POLL_OPTION_INVALID, PollsErrorUtils.pollOptionShouldBeValidMessage,
    )

    /**
     * Every subclass renders through PollsErrorUtils, so a new subclass also needs its own branch
     * in getErrorClassName, or it is named only by the generic fallback.
     */
    override fun toString(): String = PollsErrorUtils.errorToString(this)
}
