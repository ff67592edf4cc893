/*
 * Holds the code and default text for each MeetingError kind, and supplies the class name that
 * ErrorStringProvider puts in front of the code and message.
 */
package com.mireto.realtimekit.errors

internal object MeetingErrorUtils : ErrorStringProvider<MeetingError>() {
    /**
     * The codes cover 1000 to 1006, one per kind, but are not declared in numeric order.
     */
    const val ERR_CODE_MEETING_INIT_FAILED = 1001
    const val ERR_CODE_JOIN_ROOM_FAILED = 1003
    const val ERR_CODE_INVALID_AUTH_TOKEN = 1000
    const val ERR_CODE_INVALID_BASE_URL = 1002
    const val ERR_CODE_UNAUTHORISED_PARTICIPANT = 1004
    const val ERR_CODE_INACTIVE_MEETING = 1005
    const val ERR_CODE_UNKNOWN_ERROR = 1006

    const val ERR_DESC_MEETING_INIT_FAILED = "Failed to initialize meeting"
    const val ERR_DESC_JOIN_ROOM_FAILED = "Failed to join room"
    const val ERR_DESC_INVALID_AUTH_TOKEN = "Invalid auth token"
    const val ERR_DESC_INVALID_BASE_URL = "Invalid base url"
    const val ERR_DESC_UNAUTHORISED_PARTICIPANT = "Unauthorised participant. Please check the auth-token."
    const val ERR_DESC_INACTIVE_MEETING = "Meeting is INACTIVE, cannot join."
    const val ERR_DESC_UNKNOWN_ERROR = "Something went wrong"

    override fun getErrorClassName(error: MeetingError): String {
        // The names are written out by hand, so renaming a subclass leaves its printed name
        // unchanged. Every subclass shown has its own branch, so else yields "MeetingError" only
        // for a kind added without one.
        return when (error) {
            is MeetingError.InactiveMeeting -> "InactiveMeeting"
            is MeetingError.InvalidAuthToken -> "InvalidAuthToken"
            is MeetingError.InvalidBaseUrl -> "InvalidBaseUrl"
            is MeetingError.JoinRoomFailed -> "JoinRoomFailed"
            is MeetingError.MeetingInitFailed -> "MeetingInitFailed"
            is MeetingError.UnauthorisedParticipant -> "UnauthorisedParticipant"
            is MeetingError.UnknownError -> "UnknownError"
            else -> "MeetingError"
        }
    }


}
