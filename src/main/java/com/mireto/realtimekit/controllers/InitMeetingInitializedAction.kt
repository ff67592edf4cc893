package com.mireto.realtimekit.controllers

/** Initialization complete — delegates to the caller's success callback. */
internal class InitMeetingInitializedAction(private val onMeetingInitialized: (() -> Unit)?) {
    /**
     * With no callback, nothing runs and the result is null rather than Unit.
     */
    suspend operator fun invoke() = onMeetingInitialized?.invoke()
}
