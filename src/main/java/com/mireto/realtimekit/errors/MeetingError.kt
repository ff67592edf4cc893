/*
 * Defines the closed set of meeting errors, each pairing a fixed code with a default message from
 * MeetingErrorUtils. Four kinds (MeetingInitFailed, JoinRoomFailed, InvalidBaseUrl, UnknownError)
 * accept an optional message and fall back to the default text when it is null. All of them print
 * through MeetingErrorUtils.
 */
package com.mireto.realtimekit.errors

sealed class MeetingError(override val code: Int, override val message: String) : RtkError {

    /**
     * The constructor is internal, so only this module creates the error; leaving errorMessage
     * null keeps "Failed to initialize meeting".
     */
    class MeetingInitFailed internal constructor(errorMessage: String? = null) :
        MeetingError(MeetingErrorUtils.ERR_CODE_MEETING_INIT_FAILED, errorMessage ?: MeetingErrorUtils.ERR_DESC_MEETING_INIT_FAILED)

    class JoinRoomFailed internal constructor(errorMessage: String? = null) :
        MeetingError(MeetingErrorUtils.ERR_CODE_JOIN_ROOM_FAILED, errorMessage ?: MeetingErrorUtils.ERR_DESC_JOIN_ROOM_FAILED)

    class InvalidAuthToken : MeetingError(MeetingErrorUtils.ERR_CODE_INVALID_AUTH_TOKEN, MeetingErrorUtils.ERR_DESC_INVALID_AUTH_TOKEN)

    class InvalidBaseUrl internal constructor(errorMessage: String? = null) :
        MeetingError(MeetingErrorUtils.ERR_CODE_INVALID_BASE_URL, errorMessage ?: MeetingErrorUtils.ERR_DESC_INVALID_BASE_URL)

    class UnauthorisedParticipant : MeetingError(MeetingErrorUtils.ERR_CODE_UNAUTHORISED_PARTICIPANT, MeetingErrorUtils.ERR_DESC_UNAUTHORISED_PARTICIPANT)

    class InactiveMeeting : MeetingError(MeetingErrorUtils.ERR_CODE_INACTIVE_MEETING, MeetingErrorUtils.ERR_DESC_INACTIVE_MEETING)

    class UnknownError internal constructor(errorMessage: String? = null) :
        MeetingError(MeetingErrorUtils.ERR_CODE_UNKNOWN_ERROR, errorMessage ?: MeetingErrorUtils.ERR_DESC_UNKNOWN_ERROR)

    /**
     * For example, JoinRoomFailed() prints as JoinRoomFailed(code=1003, message=Failed to join
     * room): the name comes from MeetingErrorUtils and the rest from getErrorDataString.
     */
    override fun toString(): String {
        return MeetingErrorUtils.errorToString(this)
    }
}
