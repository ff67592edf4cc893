package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.errors.MeetingError

/** Room join failed — forwards the [MeetingError] to the caller. */
internal class JoinRoomFailedAction(
    private val onRoomJoinFailed: (MeetingError) -> Unit,
    private val meetingError: MeetingError
) {
    /**
     * The error fixed at construction is delivered unchanged on every invocation.
     */
    suspend operator fun invoke() = onRoomJoinFailed(meetingError)
}
