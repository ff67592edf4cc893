package com.mireto.realtimekit.controllers

import com.mireto.realtimekit.errors.MeetingError

/** Unknown failure during init — reports a generic unknown error. */
internal class InitUnknownFailureAction(
    private val onMeetingInitFailed: ((MeetingError) -> Unit)?
) {
    /**
     * No cause is attached, and a null callback leaves the failure unreported.
     */
    suspend operator fun invoke() = onMeetingInitFailed?.invoke(MeetingError.UnknownError())
}
