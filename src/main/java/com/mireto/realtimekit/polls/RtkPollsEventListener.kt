package com.mireto.realtimekit.polls

import com.mireto.realtimekit.events.ExternalEventListener

interface RtkPollsEventListener : ExternalEventListener {
    /**
     * Called once for a poll not seen before.
     */
    fun onNewPoll(poll: Poll) {}

    /**
     * Called when the options or votes of a known poll change.
     */
    fun onPollUpdate(poll: Poll) {}

    /**
     * Called with the whole list after every change.
     */
    fun onPollUpdates(polls: List<Poll>) {}
}
