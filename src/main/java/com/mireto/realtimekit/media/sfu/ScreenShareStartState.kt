package com.mireto.realtimekit.media.sfu

// Tracks a screen-share start request; the generation lets stale requests be detected.
internal class ScreenShareStartState {
    private var generation = 0L
    private var inProgress = false

    /**
     * Null while a request is in progress, so a second start is refused.
     */
    fun begin(): Long? {
        if (inProgress) return null
        inProgress = true
        generation += 1
        return generation
    }

    /**
     * Bumps generation without ending the request, so the running request's token then fails
     * isCurrent.
     */
    fun invalidate() {
        generation += 1
    }

    fun isCurrent(requestGeneration: Long): Boolean {
        return inProgress && requestGeneration == generation
    }

    fun finish() {
        inProgress = false
    }
}
