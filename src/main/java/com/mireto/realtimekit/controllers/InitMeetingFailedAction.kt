package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.errors.MeetingError

/** Initialization failed — forwards the error to the caller's failure callback. */
internal class InitMeetingFailedAction(
    private val onMeetingInitFailed: ((MeetingError) -> Unit)?,
    private val initError: MeetingError
) {
    /**
     * A null callback silently drops the error; nothing else records it.
     */
    suspend operator fun invoke() = onMeetingInitFailed?.invoke(initError)
}
